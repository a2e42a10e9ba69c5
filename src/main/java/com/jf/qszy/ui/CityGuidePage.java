package com.jf.qszy.ui;

/** 城市导览页面---这是导览页面中的一页
 * */
public class CityGuidePage 
{
}
