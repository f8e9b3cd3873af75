// Stand-in for the speaking-score server (grade host; not available), written from its caller, the
// Flutter channel native.util/network getQkdScore (audio: the URL of an uploaded recording,
// exampleSentence: the sentence read). No speech recognition is rebuilt: the score is the share of
// the recording's MP3 frames that carry sound, so a silent recording scores 0.
package courseserver;

import courseserver.CourseServer.Req;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

final class Grade {
    private static final int[] BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private final Oss oss;

    Grade(Oss oss) {
        this.oss = oss;
    }

    boolean handles(String path) {
        return path.equals("/grade/getQkdScore");
    }

    void handle(Req r) throws IOException {
        Object answer;
        String sentence = r.param("exampleSentence");
        String audio = r.param("audio");
        byte[] bytes = audio == null || audio.isEmpty() ? null : oss.object(URI.create(audio).getPath().replaceFirst("^/", ""));
        int[] frames = bytes == null ? null : frames(bytes);
        if (sentence == null || sentence.trim().isEmpty()) {
            answer = Api.o("code", Api.BAD_PARAM, "msg", "缺少参数 exampleSentence", "data", null);
        } else if (bytes == null) {
            answer = Api.o("code", Api.NOT_FOUND, "msg", "音频不存在", "data", null);
        } else if (frames[0] == 0) {
            answer = Api.o("code", Api.BAD_PARAM, "msg", "不是MP3音频", "data", null);
        } else {
            answer = Api.o("code", Api.OK, "msg", "success", "data",
                    Api.o("exampleSentence", sentence.trim(), "score", Math.round(100f * frames[1] / frames[0])));
        }
        r.send(200, "application/json;charset=UTF-8", CourseServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** {frames, frames with sound} of the MPEG-1 Layer III frames from the start of b. */
    private static int[] frames(byte[] b) {
        int count = 0, voiced = 0, i = 0;
        while (i + 4 <= b.length && (b[i] & 0xFF) == 0xFF && (b[i + 1] & 0xFE) == 0xFA) {
            int bitrate = BITRATES[(b[i + 2] >> 4) & 0x0F];
            int sampleRate = (b[i + 2] >> 2) & 0x03;
            if (bitrate == 0 || sampleRate == 3) break;
            int length = 144000 * bitrate / SAMPLE_RATES[sampleRate] + ((b[i + 2] >> 1) & 1);
            int end = Math.min(b.length, i + length);
            count++;
            for (int j = i + 4; j < end; j++) {
                if (b[j] != 0) {
                    voiced++;
                    break;
                }
            }
            i += length;
        }
        return new int[]{count, voiced};
    }
}
