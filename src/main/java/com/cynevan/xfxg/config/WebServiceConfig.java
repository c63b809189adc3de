package com.cynevan.xfxg.config;

/**
 * 服务器配置：0 内网测试服务器，1 外网服务器
 */
public class WebServiceConfig {

	public static int para = 1;
}
