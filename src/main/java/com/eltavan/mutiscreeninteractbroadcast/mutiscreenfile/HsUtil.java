/*
 * Static helpers for file names taken from URLs and paths. They take the last path segment and the
 * text after the last dot, and check whether a parsed file record has an extension that is
 * supported for its category. filterName reads a record whose element 0 is the category ("video",
 * "pic" or "music") and whose element 1 is the file name.
 */
package com.eltavan.mutiscreeninteractbroadcast.mutiscreenfile;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class HsUtil {
	private static final String[] supportVideoType = new String[]{
		"mp4",
		"mov",
		"rmvb",
		"mkv",
		"avi",
		"3gp"};
	private static final String[] supportPicType = new String[]{
		"gif",
		"jpg",
		"jpeg",
		"png"};
	private static final String[] supportMusicType = new String[]{
		"wav",
		"mp3"};
	/**
	 * The URL is percent-decoded as UTF-8 before splitting, so "dir%2Fsong.mp3" becomes
	 * "dir/song.mp3" and then "song.mp3". Null comes back only when the decode throws
	 * UnsupportedEncodingException.
	 */
	public static String getFileNameFromUrl(String uri){ 
		String name = null; 
		try { 
			String decodedStr = URLDecoder.decode(uri,"UTF-8");
			name = getFileNameByPath(decodedStr); 
		} catch (UnsupportedEncodingException e) { 
			e.printStackTrace(); 
		} 
		return name; 
	} 
	public static String getFileNameByPath(String path){ 
		String name = path; 
		int slashPos = path.lastIndexOf('/'); 
		if (slashPos != -1) { 
			name = path.substring(slashPos + 1); 
		} 
		return name; 
	}
	
	/**
	 * With no dot the whole name is returned, so "readme" gives "readme", which matches no
	 * supported list.
	 */
	public static String getTypeByName(String name){ 
		String type = name; 
		int dotPos = name.lastIndexOf('.'); 
		if (dotPos != -1) { 
			type = name.substring(dotPos + 1); 
		} 
		return type; 
	}
	
	/**
	 * Matching is exact and case-sensitive: "clip.mp4" under "video" passes, but "clip.MP4" and
	 * any other category fail.
	 */
	public static boolean filterName(List<String> list){ 
		if(list.get(0).equals("video")) {
			for(int i=0;i<supportVideoType.length;i++) {
				if(getTypeByName(list.get(1)).equals(supportVideoType[i])) {
					return true;
				}
			}
			return false;
		}
		else if(list.get(0).equals("pic")) {
			for(int i=0;i<supportPicType.length;i++) {
				if(getTypeByName(list.get(1)).equals(supportPicType[i])) {
					return true;
				}
			}
			return false;
		}
		else if(list.get(0).equals("music")) {
			for(int i=0;i<supportMusicType.length;i++) {
				if(getTypeByName(list.get(1)).equals(supportMusicType[i])) {
					return true;
				}
			}
			return false;
		}
		else {
			return false;			
		}
	}

	
}
