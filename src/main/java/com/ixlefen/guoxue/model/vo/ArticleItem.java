/*
 * Holds one article record read from JSON through the Jackson 1.x (org.codehaus) annotations. Each
 * getter and setter pair names its JSON key, and the key often differs from the Java property, for
 * example "createtime", "w_from", "a_name" and "c_name". Identity is the numeric id alone: two
 * items with the same id are equal and share a hash even when every other field differs, so a
 * HashSet keeps only one of them.
 */
package com.ixlefen.guoxue.model.vo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class ArticleItem implements Serializable {

    private int id;
    private String title;
    private String createTime;
    private String iconUrl;
    private String from;
    private int property;
    private int type;
    private int isTeacher;
    private int talkNumber;
    private String publishTime;
    private String smallIconUrl;
    private String tag;
    private String readTime;
    private String authorName;
    private String desc;
    private String categoryName;

    /**
     * The getter and the setter carry the same key, so writing and parsing use one name; changing
     * only one side would make serialized output and parsed input disagree.
     */
    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonSetter("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonSetter("title")
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Times such as this one are kept as raw strings; no date parsing or formatting happens in
     * this class.
     */
    @JsonProperty("createtime")
    public String getCreateTime() {
        return createTime;
    }

    @JsonSetter("createtime")
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @JsonProperty("icon_url")
    public String getIconUrl() {
        return iconUrl;
    }

    @JsonSetter("icon_url")
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @JsonProperty("w_from")
    public String getFrom() {
        return from;
    }

    @JsonSetter("w_from")
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Numeric fields such as this one are primitive ints, so a key missing from the JSON leaves
     * the value 0 rather than null.
     */
    @JsonProperty("w_property")
    public int getProperty() {
        return property;
    }

    @JsonSetter("w_property")
    public void setProperty(int property) {
        this.property = property;
    }

    @JsonProperty("type")
    public int getType() {
        return type;
    }

    @JsonSetter("type")
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stored as an int rather than a boolean, so it holds whatever number the JSON sends; nothing
     * here limits it to 0 or 1.
     */
    @JsonProperty("isteacher")
    public int getIsTeacher() {
        return isTeacher;
    }

    @JsonSetter("isteacher")
    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }

    @JsonProperty("talknumber")
    public int getTalkNumber() {
        return talkNumber;
    }

    @JsonSetter("talknumber")
    public void setTalkNumber(int talkNumber) {
        this.talkNumber = talkNumber;
    }

    @JsonProperty("publishtime")
    public String getPublishTime() {
        return publishTime;
    }

    @JsonSetter("publishtime")
    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    @JsonProperty("smallicon_url")
    public String getSmallIconUrl() {
        return smallIconUrl;
    }

    @JsonSetter("smallicon_url")
    public void setSmallIconUrl(String smallIconUrl) {
        this.smallIconUrl = smallIconUrl;
    }

    @JsonProperty("tag")
    public String getTag() {
        return tag;
    }

    @JsonSetter("tag")
    public void setTag(String tag) {
        this.tag = tag;
    }

    @JsonProperty("readtime")
    public String getReadTime() {
        return readTime;
    }

    @JsonSetter("readtime")
    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    /**
     * The JSON key "a_name" fills authorName, and "c_name" below fills categoryName; a renamed
     * Java property keeps working only while these annotation strings are unchanged.
     */
    @JsonProperty("a_name")
    public String getAuthorName() {
        return authorName;
    }

    @JsonSetter("a_name")
    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    @JsonProperty("desc")
    public String getDesc() {
        return desc;
    }

    @JsonSetter("desc")
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @JsonProperty("c_name")
    public String getCategoryName() {
        return categoryName;
    }

    @JsonSetter("c_name")
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Comparing getClass rather than using instanceof means an instance of a subclass never equals
     * a plain ArticleItem, even when the two share an id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ArticleItem that = (ArticleItem) o;

        // Only id is compared; the title, times and every other field are ignored.
        if (id != that.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id;
    }

}
