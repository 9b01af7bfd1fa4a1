/*
 * A file entry typed 1 until a caller sets a media code.
 */
package com.eltavan.mutiscreeninteractbroadcast.mutiscreenfile;


class FileItem extends MutiItem{
	public FileItem(){
		super();
		super.setType(1);
	}
}
