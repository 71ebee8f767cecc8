package com.miratix.utils;

import java.util.ArrayList;

/**
 * One saved line that won with one result, with the numbers and stars they share.
 */
public class DrawResult {
    public String numbersId;
    public int resultId;
    public ArrayList<String> matchedNumbers = new ArrayList<>();
    public ArrayList<String> matchedStars = new ArrayList<>();
}
