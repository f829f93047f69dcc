/*
 * One sample video: its title, the preview image URL shown in the list, and the video URL that a
 * tap passes on to playback.
 */
package com.caltaria.sss.Model;

public class SampleVedioModel {
    private String name;
    private String preview;
    private String url;

    public SampleVedioModel(String name, String description, String preview, String url) {
        this.name = name;
        this.preview = preview;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getPreview() {
        return preview;
    }

    public String getUrl() {
        return url;
    }
}
