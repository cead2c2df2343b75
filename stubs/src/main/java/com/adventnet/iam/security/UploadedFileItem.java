// Stand-in for the maker's web security framework (com.adventnet.iam.security): one file of a
// multipart request, as parsed by commons-fileupload.
package com.adventnet.iam.security;

import org.apache.commons.fileupload.disk.DiskFileItem;

public class UploadedFileItem {

	private final DiskFileItem item;

	public UploadedFileItem(DiskFileItem item) {
		this.item = item;
	}

	public DiskFileItem getDiskFileItem() {
		return item;
	}

	public String getFieldName() {
		return item.getFieldName();
	}

	/** The file's name without any folder that the browser sent with it. */
	public String getFileName() {
		String name = item.getName();
		if (name == null) {
			return null;
		}
		return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
	}

	public long getFileSize() {
		return item.getSize();
	}
}
