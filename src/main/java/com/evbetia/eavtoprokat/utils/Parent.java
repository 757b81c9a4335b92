package com.evbetia.eavtoprokat.utils;

import java.util.ArrayList;

/**
 * A group of the FAQ list: a question and its answers.
 */
public class Parent {

    private String title;
    private ArrayList<String> arrayChildren;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getArrayChildren() {
        return arrayChildren;
    }

    public void setArrayChildren(ArrayList<String> arrayChildren) {
        this.arrayChildren = arrayChildren;
    }
}
