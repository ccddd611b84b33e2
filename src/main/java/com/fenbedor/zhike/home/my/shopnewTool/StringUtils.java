/*
 * Splits rich-text HTML on img tags and pulls out image addresses. cutStringByImgTag yields text
 * pieces and tag pieces in their order, getImgSrc reads a quoted src, and getTextFromHtml keeps
 * either the sources or the text pieces.
 */
package com.fenbedor.zhike.home.my.shopnewTool;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 富文本内容按 img 标签切分、取图片地址
 */
public class StringUtils {
    private static final Pattern IMG_TAG = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG_SRC = Pattern.compile("src\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

    /** 按顺序切成文字段和 img 标签段 */
    public static List<String> cutStringByImgTag(String html) {
        List<String> list = new ArrayList<>();
        Matcher matcher = IMG_TAG.matcher(html);
        int lastIndex = 0;
        while (matcher.find()) {
            // A tag at the start, or two adjacent tags, produce no empty text piece. For example,
            // "ab<img src='x'>cd" gives ["ab", "<img src='x'>", "cd"], and "" gives an empty list.
            if (matcher.start() > lastIndex) {
                list.add(html.substring(lastIndex, matcher.start()));
            }
            list.add(matcher.group());
            lastIndex = matcher.end();
        }
        if (lastIndex < html.length()) {
            list.add(html.substring(lastIndex));
        }
        return list;
    }

    /** img 标签里的 src */
    public static String getImgSrc(String imgTag) {
        Matcher matcher = IMG_SRC.matcher(imgTag);
        // Only a src in single or double quotes is found. A tag without one gives null, which
        // getTextFromHtml adds to its list as it is.
        return matcher.find() ? matcher.group(1) : null;
    }

    /** getImages 为 true 时返回全部图片地址，否则返回文字段 */
    public static ArrayList<String> getTextFromHtml(String html, boolean getImages) {
        ArrayList<String> list = new ArrayList<>();
        for (String part : cutStringByImgTag(html)) {
            // A text piece can never match here, because any complete img tag inside it would
            // already have been cut out.
            boolean isImage = IMG_TAG.matcher(part).matches();
            if (isImage && getImages) {
                list.add(getImgSrc(part));
            } else if (!isImage && !getImages) {
                list.add(part);
            }
        }
        return list;
    }
}
