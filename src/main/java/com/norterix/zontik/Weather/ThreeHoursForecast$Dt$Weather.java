package com.norterix.zontik.Weather;

/**
 * main holds the condition group from the API, such as "Rain".
 */
public class ThreeHoursForecast$Dt$Weather{

    public String main;
}
