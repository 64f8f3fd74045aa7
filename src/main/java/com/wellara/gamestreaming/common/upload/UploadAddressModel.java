package com.wellara.gamestreaming.common.upload;

import java.io.Serializable;

/**
 * method, url and effect_url default to empty strings. md5 and fileLocalPath start null.
 */
public class UploadAddressModel implements Serializable{
	private static final long serialVersionUID = 1L;

	public String         method     = "";        // : (string, optional): 提交方式 ,
	public String         url        = "";        // : (string, optional): 提交地址 ,
	public UploadAddressHeaderModel headers;       //: (json, optional): 提交头http的头信息 ,
	public UploadAddressFormModel formModel;       // : (json, optional): form表单参数 ,

    public String effect_url = "";
    public String md5;
    public String fileLocalPath;
}
