package com.ixlefen.guoxue.config;

/**
 * 配置
 */
public class Constant {

}
