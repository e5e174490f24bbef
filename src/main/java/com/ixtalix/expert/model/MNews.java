/*
 * News item listed by News and opened by NewsDetail, which loads content into a WebView as HTML.
 */
package com.ixtalix.expert.model;

public class MNews {
    public int id;
    public String picUrl;
    public String title;
    public String content;
    public String publishTime;
    public String area; //区域（全省，成都市，宜宾市）
    public String type;//栏目分类（会议，培训，发布）
}
