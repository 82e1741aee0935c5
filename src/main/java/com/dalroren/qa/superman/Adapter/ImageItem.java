/*
 * Serializable record of one image's thumbnail path, source path, id and whether it is selected.
 */
package com.dalroren.qa.superman.Adapter;

import java.io.Serializable;

/**
 * 图片对象
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = -7188270558443739436L;
	public String thumbnailPath;
	public String sourcePath;
	public String imageId;
	public boolean isSelected = false; // 是否被选择
}
