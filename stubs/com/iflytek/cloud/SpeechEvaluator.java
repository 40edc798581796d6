// Stand-in for iFlytek MSC (com.iflytek.cloud, not served by a registry; the real one scores speech on
// iFlytek's servers): a plain local evaluator. It takes the reference text ("[content]\n" + text) and
// the recording written to it (a 16-bit PCM WAV file, or raw PCM), and scores each word of the text by
// how much of its share of the recording is voiced: the recording is cut into 20 ms frames, a frame
// is voiced when its loudness (RMS) is over VOICED_RMS, and the frames are shared out evenly over the
// words in order. A word with no voiced frame is marked omitted. The total is the words' mean. The
// result is the XML that the app's XmlResultParser reads, delivered on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeechEvaluator {
    /** Loudness over which a 20 ms frame counts as voiced (of 32767). */
    static final double VOICED_RMS = 500;
    /** dp_message of a word that was not read. */
    static final int OMITTED = 16;
    private static final Pattern WORD = Pattern.compile("[A-Za-z0-9']+");

    private final Map<String, String> params = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ByteArrayOutputStream audio;
    private String text;
    private EvaluatorListener listener;

    private SpeechEvaluator() {
    }

    /** null until the app has created the SpeechUtility. */
    public static SpeechEvaluator createEvaluator(Context context, InitListener listener) {
        if (SpeechUtility.getUtility() == null) return null;
        SpeechEvaluator evaluator = new SpeechEvaluator();
        if (listener != null) listener.onInit(ErrorCode.SUCCESS);
        return evaluator;
    }

    /**
     * Stores any key and always answers true, but only the category is read, when scoring. The app
     * id, audio source and VAD settings change nothing here, unlike in the real SDK.
     */
    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /** Starts a session on the reference text; the audio follows through writeAudio. */
    public int startEvaluating(String text, String params, EvaluatorListener listener) {
        // The real SDK records from the microphone unless told to take written audio. This one
        // never records: only writeAudio feeds the session, and the params argument is ignored.
        if (isEvaluating()) return ErrorCode.ERROR_ENGINE_BUSY;
        if (text == null || !WORD.matcher(text.replace("[content]", "")).find()) return ErrorCode.ERROR_EMPTY_UTTERANCE;
        this.text = text.replace("[content]", "").trim();
        this.listener = listener;
        this.audio = new ByteArrayOutputStream();
        if (listener != null) main.post(listener::onBeginOfSpeech);
        return ErrorCode.SUCCESS;
    }

    public boolean writeAudio(byte[] data, int offset, int length) {
        if (!isEvaluating()) return false;
        audio.write(data, offset, length);
        return true;
    }

    public boolean isEvaluating() {
        return audio != null;
    }

    /** Ends the audio: the session is scored and its result delivered. */
    public void stopEvaluating() {
        if (!isEvaluating()) return;
        final EvaluatorListener l = listener;
        final String xml;
        final SpeechError error;
        String result = null;
        SpeechError failure = null;
        try {
            result = evaluate(text, audio.toByteArray(), params.get(SpeechConstant.ISE_CATEGORY));
        } catch (IllegalArgumentException e) {
            failure = new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, e.getMessage());
        }
        xml = result;
        error = failure;
        audio = null;
        listener = null;
        if (l == null) return;
        main.post(() -> {
            l.onEndOfSpeech();
            if (error != null) l.onError(error);
            else l.onResult(new EvaluatorResult(xml), true);
        });
    }

    public boolean destroy() {
        audio = null;
        listener = null;
        return true;
    }

    /** The 16-bit samples of a WAV file (its "data" chunk) or of raw PCM. */
    static short[] samples(byte[] data) {
        int start = 0, end = data.length;
        if (data.length >= 12 && new String(data, 0, 4).equals("RIFF") && new String(data, 8, 4).equals("WAVE")) {
            int at = 12;
            start = -1;
            while (at + 8 <= data.length) {
                String id = new String(data, at, 4);
                int size = (data[at + 4] & 0xff) | (data[at + 5] & 0xff) << 8 | (data[at + 6] & 0xff) << 16 | (data[at + 7] & 0xff) << 24;
                if (id.equals("fmt ") && ((data[at + 22] & 0xff) | (data[at + 23] & 0xff) << 8) != 16) {
                    throw new IllegalArgumentException("only 16-bit PCM is read");
                }
                if (id.equals("data")) {
                    start = at + 8;
                    end = Math.min(data.length, start + Math.max(size, 0));
                    break;
                }
                at += 8 + size;
            }
            if (start < 0) throw new IllegalArgumentException("a WAV file without data");
        }
        short[] samples = new short[(end - start) / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((data[start + 2 * i] & 0xff) | data[start + 2 * i + 1] << 8);
        }
        return samples;
    }

    /** The sample rate of a WAV file, 16000 for raw PCM. */
    static int sampleRate(byte[] data) {
        if (data.length >= 28 && new String(data, 0, 4).equals("RIFF")) {
            return (data[24] & 0xff) | (data[25] & 0xff) << 8 | (data[26] & 0xff) << 16 | (data[27] & 0xff) << 24;
        }
        return 16000;
    }

    static String evaluate(String text, byte[] data, String category) {
        short[] samples = samples(data);
        int frame = Math.max(1, sampleRate(data) / 50);
        boolean[] voiced = new boolean[samples.length / frame];
        for (int f = 0; f < voiced.length; f++) {
            double sum = 0;
            for (int i = f * frame; i < (f + 1) * frame; i++) sum += (double) samples[i] * samples[i];
            voiced[f] = Math.sqrt(sum / frame) > VOICED_RMS;
        }
        List<String> sentences = new ArrayList<>();
        for (String s : text.split("(?<=[.!?])\\s+|\\n+")) {
            if (WORD.matcher(s).find()) sentences.add(s.trim());
        }
        int words = 0;
        for (String s : sentences) {
            Matcher m = WORD.matcher(s);
            while (m.find()) words++;
        }
        StringBuilder body = new StringBuilder();
        double total = 0;
        int index = 0;
        for (int si = 0; si < sentences.size(); si++) {
            StringBuilder sentence = new StringBuilder();
            double sentenceTotal = 0;
            int count = 0;
            Matcher m = WORD.matcher(sentences.get(si));
            while (m.find()) {
                int from = (int) ((long) voiced.length * index / words);
                int to = (int) ((long) voiced.length * (index + 1) / words);
                int on = 0;
                for (int f = from; f < to; f++) if (voiced[f]) on++;
                double score = to > from ? 100.0 * on / (to - from) : 0;
                sentence.append(String.format(Locale.US,
                        "<word content=\"%s\" total_score=\"%.2f\" dp_message=\"%d\" beg_pos=\"%d\" end_pos=\"%d\" global_index=\"%d\"/>\n",
                        m.group(), score, on == 0 ? OMITTED : 0, from * 2, to * 2, index));
                sentenceTotal += score;
                count++;
                index++;
            }
            total += sentenceTotal;
            body.append(String.format(Locale.US, "<sentence content=\"%s\" total_score=\"%.2f\" index=\"%d\" word_count=\"%d\">\n",
                    escape(sentences.get(si)), sentenceTotal / count, si, count)).append(sentence).append("</sentence>\n");
        }
        String kind = category == null ? "read_sentence" : category;
        boolean rejected = index == 0 || total == 0;
        return String.format(Locale.US, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<xml_result>\n<%s lan=\"en\" type=\"study\">\n<rec_paper>\n"
                        + "<read_chapter content=\"%s\" total_score=\"%.2f\" word_count=\"%d\" is_rejected=\"%b\">\n%s</read_chapter>\n</rec_paper>\n</%s>\n</xml_result>\n",
                kind, escape(text), index == 0 ? 0 : total / index, index, rejected, body, kind);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\n", " ");
    }
}
