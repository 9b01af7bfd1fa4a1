/*
 * A device entry typed 0 that carries its own file entries; the list stays null until one is set.
 */
package com.eltavan.mutiscreeninteractbroadcast.mutiscreenfile;

import java.util.ArrayList;


class DeviceItem extends MutiItem {
	public DeviceItem(){
		super();
		super.setType(0);
		fileList = null;
	}
	private ArrayList<MutiItem>  fileList;
	
	public ArrayList<MutiItem> getFileList() {
		return fileList;
	}
	public void setFileList(ArrayList<MutiItem> fileList) {
		this.fileList = fileList;
	}

}
