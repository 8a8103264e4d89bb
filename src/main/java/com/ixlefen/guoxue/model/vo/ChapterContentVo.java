/*
 * Response for one chapter: the inherited datastate, the chapter's metadata under "chapter" and
 * its content under "chapterContent". Either object stays null when its key is absent from the
 * JSON, because its setter is then never called.
 */
package com.ixlefen.guoxue.model.vo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class ChapterContentVo extends BaseVo {

    private Chapter chapter;
    private ChapterContent chapterContent;

    @JsonProperty("chapter")
    public Chapter getChapter() {
        return chapter;
    }

    @JsonSetter("chapter")
    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    @JsonProperty("chapterContent")
    public ChapterContent getChapterContent() {
        return chapterContent;
    }

    @JsonSetter("chapterContent")
    public void setChapterContent(ChapterContent chapterContent) {
        this.chapterContent = chapterContent;
    }
}
