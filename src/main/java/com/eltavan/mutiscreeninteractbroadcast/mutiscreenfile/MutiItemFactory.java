/*
 * A single shared instance builds device and file items from the static MutiScreenInteractBrowser
 * calls. Devices come from createDeviceList. For a chosen device, getXMLFile sends its id,
 * checkFileXMLReady fetches and caches the returned XML, and createFileList then parses that cache
 * through XmlParse and turns each kept record into a FileItem. The fields deviceList, fileListXML,
 * fileInfos and fileNum carry results from one call to the next, so that order matters. The debug
 * methods build a fixed device and file list without calling the service.
 */
package com.eltavan.mutiscreeninteractbroadcast.mutiscreenfile;

import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

class MutiItemFactory {
	
	
	private static final String TAG="MutiItemFactory ";
	/**
	 * Created eagerly when the class loads; the constructor is private, so getInstance returns
	 * this one object.
	 */
	private static MutiItemFactory instance = new MutiItemFactory();
	public static MutiItemFactory getInstance() {
		return instance;
	}
	private MutiItemFactory(){}
	
	private ArrayList<MutiItem> deviceList =  null;
	public ArrayList<MutiItem> getDeviceList() {
		return deviceList;
	}
	public void setDeviceList(ArrayList<MutiItem> deviceList) {
		this.deviceList = deviceList;
	}
	/**
	 * Any exception from the count call counts as not ready.
	 */
	public boolean isSearchDeviceReady(){
		boolean result;
		try {
			result = 0 != MutiScreenInteractBrowser.GetAidlDevNum();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Failures give 0, so createDeviceList then builds nothing.
	 */
	private int getDeviceNum(){
		int result;
		try {
			result = MutiScreenInteractBrowser.GetAidlDevNum();
		} catch (Exception e) {
			result = 0;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * These hold the result of the last XmlParse and are read by createFileList.
	 */
	private int fileNum=0;
	private CommendInfo[] fileInfos = null;
	/**
	 * Fields are requested as type, name, url, size; the s.get indexes here and in filterName rely
	 * on this order. Each call replaces fileInfos and fileNum.
	 */
	public void XmlParse(String inStream) throws IOException,XmlPullParserException{
		List<CommendInfo> commendInfoList = new ArrayList<CommendInfo>();
		final XmlReader xmlReader = new XmlReader(inStream);
			List<String> arglist =new ArrayList<String>();
			arglist.add("type");
			arglist.add("name");
			arglist.add("url");
			arglist.add("size");
			List<List<String>> list =xmlReader.getXmlInfo(arglist);
			// Each s holds the values in arglist order, and records that filterName rejects are
			// dropped.
			for(List<String> s:list) {
				if(HsUtil.filterName(s)) {
					Log.d("filterName","****"+s.get(1));
					CommendInfo commendInfo = new CommendInfo(s.get(0),s.get(1),s.get(2),s.get(3));
					commendInfoList.add(commendInfo);
					Log.d("list",s.toString());
				}
			}
			fileInfos = new CommendInfo[commendInfoList.size()];
			commendInfoList.toArray(fileInfos);
			fileNum = fileInfos.length;
	}
	public void createDeviceList(){
		try {
			int deviceNum = getDeviceNum();
			// The id and name arrays are read by position up to deviceNum. If they are shorter,
			// the exception is caught below and deviceList is left partly filled.
			String[] devIdList = MutiScreenInteractBrowser.GetAidlDevID();
			String[] devNameList = MutiScreenInteractBrowser.GetAidlDevName();
			// With a count of 0, deviceList keeps whatever it held before.
			if (deviceNum > 0) {
				deviceList = new ArrayList<MutiItem>();
				for(int i = 0; i< deviceNum; ++i){
					DeviceItem tempDevice = new DeviceItem();
					tempDevice.setId(devIdList[i]);
					tempDevice.setName(devNameList[i]);
					deviceList.add(tempDevice);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The same list object is emptied, so a list obtained earlier from getDeviceList also becomes
	 * empty.
	 */
	public void clearDeviceList(){
		if(deviceList != null){
			deviceList.clear();
		}
	}
	
	private String fileListXML;
	/**
	 * The fetched XML is cached even when it is empty. A RemoteException leaves the earlier cache
	 * in place for createFileList.
	 */
	public boolean checkFileXMLReady(){
		boolean result;
		try {
			fileListXML = MutiScreenInteractBrowser.GetAidlXml();
			result = 0 != fileListXML.length();
		} catch (RemoteException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * This only sends the device id. The XML arrives later through checkFileXMLReady.
	 */
	public  void getXMLFile(DeviceItem device) {
		try {
			MutiScreenInteractBrowser.setAidlXml(device.getId());
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Parses the XML cached by checkFileXMLReady. deviceID is unused. If no file passes the
	 * filter, the device keeps its previous list.
	 */
	public void createFileList(DeviceItem device,int deviceID){
		try {
			XmlParse(fileListXML);
			if(0 != fileNum){
				ArrayList<MutiItem> fileList = new ArrayList<MutiItem>();
				for(int i = 0; i < fileNum; ++i){
					FileItem tempFile = new FileItem();
					filePropertyAdapter(tempFile,fileInfos[i]);
					fileList.add(tempFile);
				}
				device.setFileList(fileList); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Type codes: 3 = picture, 2 = music, 1 = video
	private void filePropertyAdapter(FileItem localFile,CommendInfo netFile){
		localFile.setName(netFile.getName());
		localFile.setURL(netFile.getUrl());
		// Only records that passed filterName reach here, so one of these branches replaces the
		// constructor's type 1.
		if(netFile.getType().equals("pic")){
			localFile.setType(3);
		}else if(netFile.getType().equals("music")){
			localFile.setType(2);
		}else if(netFile.getType().equals("video")){
			localFile.setType(1);
		}
		// From the last '.' of the URL's last path part, without its query; "" when it has none.
		String urlName = HsUtil.getFileNameByPath(netFile.getUrl().split("[?#]")[0]);
		int dot = urlName.lastIndexOf(".");
		localFile.setExtendName(dot == -1 ? "" : urlName.substring(dot));
	}
	

	
	
	/**
	 * Always true, so callers go straight to createDebugDeviceList.
	 */
	public boolean isSearchDebugDeviceReady(){
		return true;
	}
    	/**
    	 * Builds one device with id "0" and name "Device 0" and fills its files from the fixed
    	 * set, without the service.
    	 */
    	public void createDebugDeviceList(){
		int deviceNum = 1;
		if (deviceNum > 0) {
			deviceList = new ArrayList<MutiItem>();
			for(int i = 0; i< deviceNum; ++i){
				DeviceItem tempDevice = new DeviceItem();
				tempDevice.setId(""+0);
				tempDevice.setName("Device "+i);
				createDebugFileList(tempDevice,i);
				deviceList.add(tempDevice);
			}
		}
	}
    	/**
    	 * The six entries set their type codes and extensions directly and skip filterName, so
    	 * ".wma", ".rm" and ".bmp" appear here even though HsUtil does not list them.
    	 */
    	private void createDebugFileList(DeviceItem device,int deviceID){
		int fileListNum =
			6;
		if(0 != fileListNum){
			ArrayList<MutiItem> fileList = new ArrayList<MutiItem>();
			FileItem tempFile1 = new FileItem();
			tempFile1.setName("mp3-1");
			tempFile1.setURL("http://music.example/mp3/20100801.mp3");
			tempFile1.setType(2);
			tempFile1.setExtendName(".mp3");
			fileList.add(tempFile1);
			FileItem tempFile2 = new FileItem();
			tempFile2.setName("wma2");
			tempFile2.setURL("http://zhangmenshiting.baidu.com/service/6906fd0326e07db8dd956187ab9bbb6d.mp3?xcode=e7105094f50e92af381392976fdfd69e29");
			tempFile2.setType(2);
			tempFile2.setExtendName(".wma");
			fileList.add(tempFile2);
			FileItem tempFile3 = new FileItem();
			tempFile3.setName("vedio1.mov");
			tempFile3.setURL("http://");
			tempFile3.setType(1);
			tempFile3.setExtendName(".mov");
			fileList.add(tempFile3);
			FileItem tempFile4 = new FileItem();
			tempFile4.setName("vedio2.rm");
			tempFile4.setURL("http://");
			tempFile4.setType(1);
			tempFile4.setExtendName(".rm");
			fileList.add(tempFile4);
			FileItem tempFile5 = new FileItem();
			tempFile5.setName("picture1.bmp");
			tempFile5.setURL("http://");
			tempFile5.setType(3);
			tempFile5.setExtendName(".bmp");
			fileList.add(tempFile5);
			FileItem tempFile6 = new FileItem();
			tempFile6.setName("picture2.jpg");
			tempFile6.setURL("http://");
			tempFile6.setType(3);
			tempFile6.setExtendName(".jpg");
			fileList.add(tempFile6);
			device.setFileList(fileList);
		}
	}
    	
}
