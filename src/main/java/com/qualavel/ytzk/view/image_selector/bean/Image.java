/*
 * Plain holder of a picture's path, name and time value, each set once by the constructor and left
 * public for callers to change.
 */
package com.qualavel.ytzk.view.image_selector.bean;

/**
 * One picture of the device's gallery.
 */
public class Image {
    public String path;
    public String name;
    public long time;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
