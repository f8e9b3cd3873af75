/*
 * Converts a VideoProfile into an Agora VideoEncoderConfiguration. transferVideoEncoder checks the
 * aspect ratio with checkDimensions and falls back to 320x240 when the ratio is missing or has a
 * zero side. It maps the fps through frameTransfer and fixes the bitrate and orientation mode.
 */
package com.zalrerex.utils;

import com.zalrerex.sdk.rtc.entity.VideoProfile;

import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * 视频流属性配置工具
 */
public class VideoEncoderTransferUtils {


    /**
     * 判断设置中的视频尺寸属性是否缺失或无效，无效时返回true
     *
     * @param videoProfile
     * @return
     */
    public static boolean checkDimensions(VideoProfile videoProfile) {

        // Reads only the aspect ratio, so a null videoProfile throws here; transferVideoEncoder
        // screens out null first.
        if (videoProfile.getAspectRatio() == null ||
                videoProfile.getAspectRatio().getH() == 0 ||
                videoProfile.getAspectRatio().getW() == 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 转换成Agora.io支持的帧数
     *
     * @param fps
     * @return
     */
    public static VideoEncoderConfiguration.FRAME_RATE frameTransfer(int fps) {

        switch (fps) {
            case 7:
                return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_7;
            case 15:
                return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
            case 24:
                return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24;
            case 30:
                return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30;
            // Any other rate falls back to 15, so 25 and 60 both give FRAME_RATE_FPS_15.
            default:
                return VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
        }

    }


    /**
     * 转换成{@link VideoEncoderConfiguration} 对象
     *
     * @param videoProfile
     * @return
     */
    public static VideoEncoderConfiguration transferVideoEncoder(VideoProfile videoProfile) {

        // A null profile yields null, not a default configuration.
        if (videoProfile == null) {
            return null;
        }
        boolean flag = checkDimensions(videoProfile);
        //校验视频配置是否正常
        VideoEncoderConfiguration.VideoDimensions videoDimensions = flag ? VideoEncoderConfiguration.VD_320x240 :
                new VideoEncoderConfiguration.VideoDimensions(videoProfile.getAspectRatio().getW(), videoProfile.getAspectRatio().getH());
        VideoEncoderConfiguration.FRAME_RATE frame_rate = frameTransfer(videoProfile.getFps());
        VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration(
                videoDimensions,
                frame_rate,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);

        return videoEncoderConfiguration;


    }
}
