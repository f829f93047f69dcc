/*
 * Holds one course as the screens pass it around: id, name, description, duration, price, picture,
 * tax and whether the user is subscribed. Each field is set once by the constructor, and there are
 * no setters, so an instance does not change after it is built.
 */
package com.caltaria.sss.Model;

public class CoursesModel {
    private int id;
    private String name;
    private String description;
    private int duration;
    /**
     * A long, so amounts past the int range fit.
     */
    private long price;
    private String picture;
    private int tax;
    private boolean subscribe;

    public CoursesModel(int id, String name, String description, int duration, int no_of_lesson, long price, String picture, int tax, boolean subscribe) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.duration = duration;
        this.price = price;
        this.picture = picture;
        this.tax = tax;
        this.subscribe = subscribe;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public long getPrice() {
        return price;
    }

    public String getPicture() {
        return picture;
    }

    public int getTax() {
        return tax;
    }

    public boolean getSubscribe() {
        return subscribe;
    }
}
