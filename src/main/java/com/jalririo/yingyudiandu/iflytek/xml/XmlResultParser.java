/*
 * Walks the XML once with an XmlPullParser and reacts only to start tags. read_chapter fills the
 * top-level fields. Each sentence tag starts a new Result.Sentence, which later word tags join.
 * The first tag name not matched by any case becomes the category. Numbers go through number(),
 * which turns missing or malformed values into 0. Any parser error discards the partial work and
 * returns an empty Result.
 */
package com.jalririo.yingyudiandu.iflytek.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * 解析评测结果：the evaluator's XML (xml_result / &lt;category&gt; / rec_paper / read_chapter with
 * sentence and word elements, each carrying content and total_score; a word's dp_message 16 = 漏读).
 */
public class XmlResultParser {

    /** reserved: callers pass false. An XML that can't be read gives an empty Result with score 0. */
    public Result parse(String xml, boolean reserved) {
        Result result = new Result();
        // The sentence most recently opened. Words attach to it until the next sentence tag, since
        // end tags are not tracked.
        Result.Sentence sentence = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                switch (parser.getName()) {
                    case "xml_result":
                    case "rec_paper":
                        break;
                    case "read_chapter":
                        result.content = parser.getAttributeValue(null, "content");
                        result.total_score = number(parser.getAttributeValue(null, "total_score"));
                        result.is_rejected = "true".equals(parser.getAttributeValue(null, "is_rejected"));
                        break;
                    case "sentence":
                        sentence = new Result.Sentence();
                        sentence.content = parser.getAttributeValue(null, "content");
                        sentence.total_score = number(parser.getAttributeValue(null, "total_score"));
                        result.sentences.add(sentence);
                        break;
                    case "word":
                        // A word that appears before any sentence is dropped.
                        if (sentence == null) break;
                        Result.Word word = new Result.Word();
                        word.content = parser.getAttributeValue(null, "content");
                        word.total_score = number(parser.getAttributeValue(null, "total_score"));
                        // The cast truncates, so "16.0" still reads as 16.
                        word.dp_message = (int) number(parser.getAttributeValue(null, "dp_message"));
                        sentence.words.add(word);
                        break;
                    default:
                        // With xml_result first, the next tag, such as read_sentence, becomes the
                        // category; later unmatched tags leave it unchanged.
                        if (result.category == null) result.category = parser.getName();
                }
            }
        } catch (Exception e) {
            return new Result();
        }
        return result;
    }

    private static float number(String s) {
        try {
            // A null attribute gives 0 without an exception; unparsable text falls through to the
            // catch and also gives 0.
            return s == null ? 0 : Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
