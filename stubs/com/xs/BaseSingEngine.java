package com.xs;

import android.content.Context;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.ResultBody;
import com.xs.impl.ResultListener;
import com.xs.utils.LocalLog;
import com.xs.utils.UnzipCheckInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the speech engine SDK's base engine (a vendor AAR with a native library that no
 * registry serves; the engine is not rebuilt). It works offline on one worker thread: it scores a
 * 16-bit PCM recording (a WAV file, or raw PCM as the start JSON's audio block describes) against
 * the start JSON's refText and answers through {@link #ssoundCallBack} with a result JSON in the
 * engine's shape. Each unit of refText (an English word, a Chinese character, or a sentence for
 * the Chinese paragraph types) gets its share of the audio, in proportion to its length, and
 * scores by how loud that share is; integrity counts the units that were heard, fluency compares
 * the audio's length with the time the text needs. There is no microphone here: {@link #start()}
 * records nothing, and {@link #stop()} scores whatever recording lies at the wav path.
 */
public abstract class BaseSingEngine {
    /** Error code for a recording with no audio data. */
    private static final int NO_AUDIO_DATA = 70011;

    protected boolean mIsRecording;
    protected String mResultTag;
    protected long mEngineState;

    private final Context mContext;
    private final UnzipCheckInterface mUnzipCheck;
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private ResultListener mListener;
    /**
     * Never called here, since the stub has no recorder to fail; the real engine reports recorder
     * errors through it.
     */
    private AudioErrorCallback mAudioErrorCallback;
    private JSONObject mInitCfg = new JSONObject();
    private JSONObject mStartCfg = new JSONObject();
    private String mWavPath;
    private String mNativeZip;
    /**
     * The VAD settings in this field and the ones around it are stored but never read, so no front
     * or back VAD timeout is ever reported. The real engine can end a recording on them.
     */
    private String mVadResource;
    private boolean mOpenVad;
    private int mVadEnable;
    private long mFrontVadTime;
    private long mBackVadTime;
    /**
     * Stored but unused, because no request here leaves the device, so nothing can time out.
     */
    private long mServerTimeout;
    private int mLogLevel;
    private int mEnableContonative;
    private boolean mHttpsDns;
    /** Counts runs; a cancelled or replaced run's result is dropped. */
    private volatile int mRunId;

    /** Receives recorder errors by code. */
    public interface AudioErrorCallback {
        void onAudioError(int code);
    }

    protected BaseSingEngine(Context context) {
        this(context, null);
    }

    protected BaseSingEngine(Context context, UnzipCheckInterface unsafeCheckInterface) {
        mContext = context;
        mUnzipCheck = unsafeCheckInterface;
    }

    /** The engine's raw answer for one request: a result or error JSON text. */
    protected abstract void ssoundCallBack(String request, String result);

    public void setListener(ResultListener listener) {
        mListener = listener;
    }

    public void setAudioErrorCallback(AudioErrorCallback callback) {
        mAudioErrorCallback = callback;
    }

    public void setServerType(CoreProvideTypeEnum type) {
        mResultTag = type == null ? null : type.getValue();
    }

    public void setLogEnable(int level) {
        mLogLevel = level;
    }

    public void setServerTimeout(long seconds) {
        mServerTimeout = seconds;
    }

    public JSONObject buildInitJson(String appKey, String secretKey) {
        JSONObject json = new JSONObject();
        try {
            json.put("appKey", appKey);
            json.put("secretKey", secretKey);
            json.put("provideType", mResultTag);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public void setNewCfg(JSONObject cfg) {
        mInitCfg = cfg == null ? new JSONObject() : cfg;
    }

    public void setOpenVad(boolean open, String resource) {
        mOpenVad = open;
        mVadResource = resource;
    }

    public void setFrontVadTime(long millis) {
        mFrontVadTime = millis;
    }

    public void setBackVadTime(long millis) {
        mBackVadTime = millis;
    }

    public void setVadEnable(int enable) {
        mVadEnable = enable;
    }

    public void setNativeZip(String zipName) {
        mNativeZip = zipName;
    }

    public void setHttpsDNSRequest() {
        mHttpsDns = true;
    }

    public void setEnableContonative(int enable) {
        mEnableContonative = enable;
    }

    /** Opens the engine and reports ready. */
    public void createEngine() {
        // No key is checked and the init config is never read, so the engine always reports ready;
        // the real engine needs a valid app key first.
        mWorker.execute(() -> {
            mEngineState = 1L;
            if (mListener != null) mListener.onReady();
        });
    }

    public JSONObject buildStartJson(String userId, JSONObject request) {
        JSONObject json = new JSONObject();
        try {
            JSONObject app = new JSONObject();
            app.put("userId", userId);
            app.put("applicationId", mInitCfg.optString("appKey", null));
            app.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            JSONObject audio = new JSONObject();
            audio.put("audioType", "wav");
            audio.put("sampleRate", 16000);
            audio.put("channel", 1);
            audio.put("sampleBytes", 2);
            json.put("app", app);
            json.put("audio", audio);
            json.put("request", request);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public void setStartCfg(JSONObject cfg) {
        mStartCfg = cfg == null ? new JSONObject() : cfg;
    }

    public void setWavPath(String wavPath) {
        mWavPath = wavPath;
    }

    /** Starts a recording; with no microphone here it records nothing until {@link #stop()}. */
    public void start() {
        // Nothing is recorded, so no volume updates follow, whereas the real engine reports the
        // volume while it records.
        final int run = ++mRunId;
        mIsRecording = true;
        mWorker.execute(() -> {
            if (run == mRunId && mListener != null) mListener.onBegin();
        });
    }

    /** Scores the recording at [path] instead of the microphone. */
    public void startWithPCM(String path) {
        final int run = ++mRunId;
        final JSONObject startCfg = mStartCfg;
        mIsRecording = false;
        mWorker.execute(() -> {
            if (run != mRunId) return;
            if (mListener != null) mListener.onBegin();
            answer(run, startCfg, path);
        });
    }

    /** Ends the recording and scores it. */
    public void stop() {
        if (!mIsRecording) return;
        mIsRecording = false;
        final int run = mRunId;
        final JSONObject startCfg = mStartCfg;
        final String path = mWavPath;
        mWorker.execute(() -> {
            if (run != mRunId) return;
            if (mListener != null) mListener.onRecordStop();
            answer(run, startCfg, path);
        });
    }

    /** Drops the running evaluation: no result follows. */
    public void cancel() {
        mRunId++;
        mIsRecording = false;
    }

    public void deleteSafe() {
        mRunId++;
        mIsRecording = false;
        mEngineState = 0L;
        mWorker.shutdown();
    }

    /** The stand-in has no cloud server whose address an answer could change. */
    protected void updateWssUrl(String result) {
        LocalLog.d("BaseSingEngine", "updateWssUrl: " + result);
    }

    /** Ends a run with the error that [result] carries. */
    protected void buildEndResult(String request, String result) {
        int code = -1;
        String message = result;
        try {
            JSONObject json = new JSONObject(result);
            code = json.optInt("errId", -1);
            message = json.optString("error", result);
        } catch (JSONException ignored) {
        }
        buildEndResult(code, message);
    }

    protected void buildEndResult(int code, String message, String request) {
        buildEndResult(code, message);
    }

    protected void buildEndResult(int code, String message) {
        if (mListener != null) mListener.onEnd(new ResultBody(code, message));
    }

    protected void notifyUpdateVolume(int volume) {
        if (mListener != null) mListener.onUpdateVolume(volume);
    }

    protected void notifyBackVadTimeOut() {
        if (mListener != null) mListener.onBackVadTimeOut();
    }

    protected void notifyFrontVadTimeOut() {
        if (mListener != null) mListener.onFrontVadTimeOut();
    }

    protected void notifyResult(JSONObject result) {
        if (mListener != null) mListener.onResult(result);
    }

    /** The listener has no real-time call; partial results are only logged. */
    protected void notifyRealTimeEval(JSONObject result) {
        LocalLog.d("BaseSingEngine", "real-time result: " + result);
    }

    private void answer(int run, JSONObject startCfg, String path) {
        String result;
        try {
            result = evaluate(startCfg, path).toString();
        } catch (JSONException e) {
            result = "{\"errId\":70001,\"error\":\"" + e.getMessage() + "\"}";
        }
        if (run == mRunId) ssoundCallBack(startCfg.toString(), result);
    }

    // ---- scoring ----

    private static final class Audio {
        int sampleRate;
        int channels;
        short[] samples; // channel 0 only
    }

    private static final class Unit {
        final String text;
        final int weight;

        Unit(String text, int weight) {
            this.text = text;
            this.weight = weight;
        }
    }

    private JSONObject evaluate(JSONObject startCfg, String path) throws JSONException {
        JSONObject request = startCfg.optJSONObject("request");
        if (request == null) request = new JSONObject();
        String coreType = request.optString("coreType", "");
        String refText = request.optString("refText", "");
        JSONObject audioCfg = startCfg.optJSONObject("audio");
        Audio audio = readAudio(path, audioCfg);
        if (audio == null || audio.samples.length == 0) {
            JSONObject error = new JSONObject();
            error.put("errId", NO_AUDIO_DATA);
            error.put("error", "no audio data: " + path);
            return error;
        }
        boolean chinese = coreType.startsWith("cn.");
        boolean paragraph = "cn.sent.score".equals(coreType) || "cn.pred.score".equals(coreType);
        List<Unit> units = paragraph ? sentences(refText) : chinese ? characters(refText) : words(refText);
        long waveMillis = audio.samples.length * 1000L / audio.sampleRate;

        int totalWeight = 0;
        for (Unit unit : units) totalWeight += unit.weight;
        JSONArray details = new JSONArray();
        int scoreSum = 0;
        int heard = 0;
        int from = 0;
        int done = 0;
        for (Unit unit : units) {
            done += unit.weight;
            int to = (int) ((long) audio.samples.length * done / totalWeight);
            int score = loudnessScore(audio.samples, from, to);
            JSONObject detail = new JSONObject();
            detail.put("char", unit.text);
            if (chinese) detail.put("chn_char", unit.text);
            detail.put("text", unit.text);
            detail.put("score", score);
            detail.put("start", from * 1000L / audio.sampleRate);
            detail.put("end", to * 1000L / audio.sampleRate);
            detail.put("dur", (to - from) * 1000L / audio.sampleRate);
            details.put(detail);
            scoreSum += score;
            if (score > 0) heard++;
            from = to;
        }
        int accuracy = units.isEmpty() ? 0 : Math.round((float) scoreSum / units.size());
        int integrity = units.isEmpty() ? 0 : Math.round(100f * heard / units.size());
        // 400 ms for an English word, 300 ms for a Chinese character
        long needMillis = (long) totalWeight * (chinese ? 300 : (paragraph ? 300 : 400));
        int fluency = needMillis == 0 ? 0
                : Math.round(100f * Math.min(waveMillis, needMillis) / Math.max(waveMillis, needMillis));
        int overall = Math.round(0.6f * accuracy + 0.2f * fluency + 0.2f * integrity);

        JSONObject result = new JSONObject();
        result.put("overall", overall);
        result.put("accuracy", accuracy);
        result.put("pron", accuracy);
        result.put("integrity", integrity);
        if (paragraph) {
            result.put("fluency", fluency);
        } else {
            JSONObject fluencyJson = new JSONObject();
            fluencyJson.put("overall", fluency);
            fluencyJson.put("speed", waveMillis == 0 ? 0 : Math.round(units.size() * 60000f / waveMillis));
            // Pauses are not measured here, so pause is always 0; the real engine measures them.
            fluencyJson.put("pause", 0);
            result.put("fluency", fluencyJson);
        }
        result.put("wavetime", waveMillis);
        // The rank is only echoed back, and scores stay on a 0 to 100 scale whatever rank is
        // asked; the real engine scales them to the rank.
        result.put("rank", request.optInt("rank", 100));
        result.put("details", details);

        JSONObject params = new JSONObject();
        params.put("app", startCfg.optJSONObject("app"));
        params.put("request", request);
        JSONObject audioJson = new JSONObject();
        audioJson.put("audioType", "wav");
        audioJson.put("sampleRate", audio.sampleRate);
        audioJson.put("channel", audio.channels);
        audioJson.put("sampleBytes", 2);
        params.put("audio", audioJson);

        String id = UUID.randomUUID().toString().replace("-", "");
        JSONObject answer = new JSONObject();
        answer.put("recordId", id);
        answer.put("tokenId", id);
        answer.put("refText", refText);
        answer.put("params", params);
        answer.put("eof", 1);
        answer.put("result", result);
        return answer;
    }

    /** 0 for silence up to 100 for a loud share: the RMS level, full scale = 1000. */
    private static int loudnessScore(short[] samples, int from, int to) {
        if (to <= from) return 0;
        double sum = 0;
        for (int i = from; i < to; i++) {
            double value = samples[i] / 32768.0;
            sum += value * value;
        }
        double rms = Math.sqrt(sum / (to - from));
        return (int) Math.min(100, Math.round(rms * 1000));
    }

    private static List<Unit> words(String text) {
        List<Unit> units = new ArrayList<>();
        for (String word : text.trim().split("\\s+")) {
            String clean = word.replaceAll("^[\\p{Punct}“”‘’]+|[\\p{Punct}“”‘’]+$", "");
            if (!clean.isEmpty()) units.add(new Unit(clean, 1));
        }
        return units;
    }

    private static List<Unit> characters(String text) {
        List<Unit> units = new ArrayList<>();
        text.codePoints().filter(Character::isLetterOrDigit)
                .forEach(c -> units.add(new Unit(new String(Character.toChars(c)), 1)));
        return units;
    }

    private static List<Unit> sentences(String text) {
        List<Unit> units = new ArrayList<>();
        for (String sentence : text.split("[。！？；.!?;\\n]+")) {
            int length = (int) sentence.codePoints().filter(Character::isLetterOrDigit).count();
            if (length > 0) units.add(new Unit(sentence.trim(), length));
        }
        return units;
    }

    /** A RIFF WAV with 16-bit PCM, else raw 16-bit little-endian PCM as the audio block says. */
    private static Audio readAudio(String path, JSONObject audioCfg) {
        if (path == null) return null;
        File file = new File(path);
        if (!file.isFile()) return null;
        byte[] bytes;
        try (InputStream in = new FileInputStream(file)) {
            bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int count = in.read(bytes, read, bytes.length - read);
                if (count < 0) break;
                read += count;
            }
        } catch (IOException e) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        Audio audio = new Audio();
        audio.sampleRate = audioCfg == null ? 16000 : audioCfg.optInt("sampleRate", 16000);
        audio.channels = audioCfg == null ? 1 : audioCfg.optInt("channel", 1);
        int dataStart = 0;
        int dataLength = bytes.length;
        if (bytes.length >= 12 && "RIFF".equals(new String(bytes, 0, 4)) && "WAVE".equals(new String(bytes, 8, 4))) {
            dataLength = 0;
            int pos = 12;
            while (pos + 8 <= bytes.length) {
                String id = new String(bytes, pos, 4);
                int size = buffer.getInt(pos + 4);
                if ("fmt ".equals(id)) {
                    if (buffer.getShort(pos + 8) != 1 || buffer.getShort(pos + 22) != 16) return null;
                    audio.channels = buffer.getShort(pos + 10);
                    audio.sampleRate = buffer.getInt(pos + 12);
                } else if ("data".equals(id)) {
                    dataStart = pos + 8;
                    dataLength = Math.min(size, bytes.length - dataStart);
                    break;
                }
                pos += 8 + size + (size & 1);
            }
        }
        if (audio.channels < 1 || audio.sampleRate < 1) return null;
        int frames = dataLength / (2 * audio.channels);
        audio.samples = new short[frames];
        for (int i = 0; i < frames; i++) {
            audio.samples[i] = buffer.getShort(dataStart + i * 2 * audio.channels);
        }
        return audio;
    }
}
