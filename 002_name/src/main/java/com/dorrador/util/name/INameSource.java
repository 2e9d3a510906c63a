package com.dorrador.util.name;

/**
 * 名称来源
 */
public interface INameSource {
	/** 随机返回名称列表中的一个名称 **/
	public String getOneName();

}
