/*
 * Holds one lesson with its name, price, preview and full video paths, preview duration, tax and
 * subscription flag; the values are fixed at construction, with no setters.
 */
package com.caltaria.sss.Model;

public class LessonsModel {
    private int id;
    private String name;
    /**
     * Boxed, so it can be null; callers that format it, such as CartLessonsAdapter, unbox it and
     * need a non-null value.
     */
    private Long price;
    private String preview_path;
    private String preview_duration;
    private String full_path;
    private int tax;
    /**
     * Also boxed: unboxing a null subscription flag throws NullPointerException.
     */
    private Boolean subscribe;

    public LessonsModel(int id, String name, String description, Long price, String preview_vid, String preview_path, String preview_duration, String full_vid, String full_path, String full_duration, int tax, Boolean subscribe) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.preview_path = preview_path;
        this.preview_duration = preview_duration;
        this.full_path = full_path;
        this.tax = tax;
        this.subscribe = subscribe;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getPrice() {
        return price;
    }

    public String getPreview_duration() {
        return preview_duration;
    }

    public String getPreview_path() {
        return preview_path;
    }

    public String getFull_path() {
        return full_path;
    }

    public int getTax() {
        return tax;
    }

    public Boolean getSubscribe() {
        return subscribe;
    }
}
