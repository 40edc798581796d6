/*
 * Plain data that XmlResultParser fills: the top-level text and score, then the sentences, each
 * with its words. toString flattens this for Utils: a word reads, for example, "apple(87) " with
 * its score rounded, or "apple(漏读) " when dp_message is 16. Each sentence's words end with a
 * newline.
 */
package com.jalririo.yingyudiandu.iflytek.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 评测结果：one evaluation of a recording against its reference text, as XmlResultParser reads it.
 * toString() is the text the screens cut up: "总分：" with the total (0..100), then after "单词评分："
 * each word with its score, "(漏读)" for a word not read, one sentence a line, ended by "*".
 */
public class Result {
    /** 评测种类, e.g. read_sentence */
    public String category;
    /** 参考文本 */
    public String content;
    /** 总分 (0..100) */
    public float total_score;
    /** 乱读等被拒绝 */
    public boolean is_rejected;
    public List<Sentence> sentences = new ArrayList<>();

    public static class Sentence {
        public String content;
        public float total_score;
        public List<Word> words = new ArrayList<>();
    }

    public static class Word {
        public String content;
        public float total_score;
        /** 16: 漏读 */
        public int dp_message;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("评测内容：").append(content).append('\n');
        // Locale.US keeps the decimal point a dot whatever the device locale, which Utils' pattern
        // [0-9.]+ needs; a total of 87.6 prints as 87.60.
        sb.append(String.format(Locale.US, "总分：%.2f", total_score)).append('\n');
        sb.append("单词评分：").append('\n');
        for (Sentence sentence : sentences) {
            for (Word word : sentence.words) {
                sb.append(word.content);
                if (word.dp_message == 16) {
                    sb.append("(漏读) ");
                } else {
                    // Math.round gives whole numbers: a score of 59.5 becomes 60, so
                    // Utils.Sentence3 then treats the word as read well.
                    sb.append('(').append(Math.round(word.total_score)).append(") ");
                }
            }
            sb.append('\n');
        }
        sb.append('*');
        return sb.toString();
    }
}
