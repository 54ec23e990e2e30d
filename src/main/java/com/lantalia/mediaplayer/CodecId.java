package com.lantalia.mediaplayer;

/**
 * Video codec ids as the engine reports them (MediaMetadataRetriever key 4, stored as a file's
 * video codec): the AVCodecID numbers of the FFmpeg the engine is built on.
 */
public enum CodecId {
    /**
     * The numbers have gaps, and only the ids listed here map back through fromValue.
     */
    CODEC_ID_NONE(0),
    CODEC_ID_MPEG1VIDEO(1),
    CODEC_ID_MPEG2VIDEO(2),
    CODEC_ID_H261(3),
    CODEC_ID_H263(4),
    CODEC_ID_RV10(5),
    CODEC_ID_RV20(6),
    CODEC_ID_MJPEG(7),
    CODEC_ID_MPEG4(12),
    CODEC_ID_RAWVIDEO(13),
    CODEC_ID_MSMPEG4V1(14),
    CODEC_ID_MSMPEG4V2(15),
    CODEC_ID_MSMPEG4V3(16),
    CODEC_ID_WMV1(17),
    CODEC_ID_WMV2(18),
    CODEC_ID_H263P(19),
    CODEC_ID_H263I(20),
    CODEC_ID_FLV1(21),
    CODEC_ID_SVQ1(22),
    CODEC_ID_SVQ3(23),
    CODEC_ID_DVVIDEO(24),
    CODEC_ID_HUFFYUV(25),
    CODEC_ID_H264(27),
    CODEC_ID_INDEO3(28),
    CODEC_ID_VP3(29),
    CODEC_ID_THEORA(30),
    CODEC_ID_CINEPAK(43),
    CODEC_ID_RV30(68),
    CODEC_ID_RV40(69),
    CODEC_ID_VC1(70),
    CODEC_ID_WMV3(71),
    CODEC_ID_VP5(90),
    CODEC_ID_VP6(91),
    CODEC_ID_VP6F(92),
    CODEC_ID_VP8(139),
    CODEC_ID_PRORES(147),
    CODEC_ID_VP9(167),
    CODEC_ID_HEVC(173),
    CODEC_ID_AV1(226);

    private final int value;

    CodecId(int value) {
        this.value = value;
    }

    /**
     * Returns null for a number that is not listed here.
     */
    public static CodecId fromValue(int value) {
        // Each value is unique, so the first match is the only one.
        for (CodecId id : values()) {
            if (id.value == value) {
                return id;
            }
        }
        // Callers must handle null, for example for an unlisted number such as 8.
        return null;
    }
}
