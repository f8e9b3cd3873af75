package com.zalrerex.whiteboard;

/**
 * 文件地址转化
 */
public interface UrlTransformation extends Transformation<String,String> {

}
