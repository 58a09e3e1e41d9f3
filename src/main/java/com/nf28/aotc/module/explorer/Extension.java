/*
 * Maps lowercase file-name suffixes to FontAwesome icons for explorer file nodes. toString returns
 * the suffix with its leading dot, and ExplorerModule tests each lowercased file name against the
 * constants in declaration order, stopping at the first match. That makes the order of the
 * constants meaningful whenever two suffixes could both fit a name. getIcon supplies the picture
 * that makeFileNode uses for both node images.
 */
package com.nf28.aotc.module.explorer;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;

public enum Extension {


    /* icons textes*/
    UNKNOWN(".txt", FontAwesomeIcons.fa_file_text_o),
    TXT(".txt", FontAwesomeIcons.fa_file_text_o),
    PDF(".pdf", FontAwesomeIcons.fa_file_pdf_o),
    /* icons textes word*/
    DOC(".doc", FontAwesomeIcons.fa_file_word_o), DOT(".dot", FontAwesomeIcons.fa_file_word_o), DOCX(".docx", FontAwesomeIcons.fa_file_word_o), DOTX(".dotx", FontAwesomeIcons.fa_file_word_o), ODT(".odt", FontAwesomeIcons.fa_file_word_o), OTT(".ott", FontAwesomeIcons.fa_file_word_o),
    /*icons textes excel*/
    CSV(".csv", FontAwesomeIcons.fa_file_excel_o),
    /**
     * Matching is a plain endsWith test, so "sheet.xlsx" matches XLSX and not XLS, because ".xlsx"
     * does not end with ".xls".
     */
    XLS(".xls", FontAwesomeIcons.fa_file_excel_o), XLT(".xlt", FontAwesomeIcons.fa_file_excel_o), XLM(".xlm", FontAwesomeIcons.fa_file_excel_o), XLSX(".xlsx", FontAwesomeIcons.fa_file_excel_o), XLTX(".xltx", FontAwesomeIcons.fa_file_excel_o), ODS(".ods", FontAwesomeIcons.fa_file_excel_o), OTS(".ots", FontAwesomeIcons.fa_file_excel_o),
    /* icons textes ppt*/
    PPT(".ppt", FontAwesomeIcons.fa_file_powerpoint_o), POT(".pot", FontAwesomeIcons.fa_file_powerpoint_o), PPS(".pps", FontAwesomeIcons.fa_file_powerpoint_o), PPTX(".pptx", FontAwesomeIcons.fa_file_powerpoint_o), POTX(".potx", FontAwesomeIcons.fa_file_powerpoint_o), PPSX(".ppsx", FontAwesomeIcons.fa_file_powerpoint_o), ODP(".odp", FontAwesomeIcons.fa_file_powerpoint_o), ODG(".odg", FontAwesomeIcons.fa_file_powerpoint_o), OTP(".otp", FontAwesomeIcons.fa_file_powerpoint_o),
    /* icons images*/
    PNG(".png", FontAwesomeIcons.fa_file_image_o), JPEG(".jpeg", FontAwesomeIcons.fa_file_image_o), JPG(".jpg", FontAwesomeIcons.fa_file_image_o), GIF(".gif", FontAwesomeIcons.fa_file_image_o), TIF(".tif", FontAwesomeIcons.fa_file_image_o), BMP(".bmp", FontAwesomeIcons.fa_file_image_o), SVG(".svg", FontAwesomeIcons.fa_file_image_o),
    /**
     * These raw camera formats get the image icon, but FileNode previews only JPEG, JPG and PNG,
     * so no preview thread starts for them.
     */
    RAW(".raw", FontAwesomeIcons.fa_file_image_o), ARW(".arw", FontAwesomeIcons.fa_file_image_o), CRW(".crw", FontAwesomeIcons.fa_file_image_o), DNG(".dng", FontAwesomeIcons.fa_file_image_o), SRW(".srw", FontAwesomeIcons.fa_file_image_o), NRW(".nrw", FontAwesomeIcons.fa_file_image_o),
    /* icons audio*/
    MP3(".mp3", FontAwesomeIcons.fa_file_audio_o), FLAC(".flac", FontAwesomeIcons.fa_file_audio_o), OGG(".ogg", FontAwesomeIcons.fa_file_audio_o), AC3(".ac3", FontAwesomeIcons.fa_file_audio_o), AAC(".aac", FontAwesomeIcons.fa_file_audio_o), WAV(".wav", FontAwesomeIcons.fa_file_audio_o), WMA(".wma", FontAwesomeIcons.fa_file_audio_o),
    /*icons archives */
    APK(".apk", FontAwesomeIcons.fa_android),
    /**
     * "backup.tar.gz" ends with ".tar.gz" and not with ".tar", so it matches TARGZ. The _7ZIP and
     * _7Z constants begin with an underscore because a Java identifier cannot start with a digit.
     */
    ZIP(".zip", FontAwesomeIcons.fa_file_archive_o), RAR(".rar", FontAwesomeIcons.fa_file_archive_o), _7ZIP(".7zip", FontAwesomeIcons.fa_file_archive_o), _7Z(".7z", FontAwesomeIcons.fa_file_archive_o), ISO(".iso", FontAwesomeIcons.fa_file_archive_o), TAR(".tar", FontAwesomeIcons.fa_file_archive_o), TARGZ(".tar.gz", FontAwesomeIcons.fa_file_archive_o), JAR(".jar", FontAwesomeIcons.fa_file_archive_o), ZZIP(".zz", FontAwesomeIcons.fa_file_archive_o),
    /*icons video*/

    AVI(".avi", FontAwesomeIcons.fa_file_video_o), MKV(".mkv", FontAwesomeIcons.fa_file_video_o), MP4(".mp4", FontAwesomeIcons.fa_file_video_o), FLV(".flv", FontAwesomeIcons.fa_file_video_o), WMV(".wmv", FontAwesomeIcons.fa_file_video_o), MPG(".mpg", FontAwesomeIcons.fa_file_video_o), MPEG(".mpeg", FontAwesomeIcons.fa_file_video_o), _3GP(".3gp", FontAwesomeIcons.fa_file_video_o);


    /**
     * Holds the suffix, including its dot, that toString exposes for matching.
     */
    private String name = "";

    /**
     * Each constant supplies its suffix and the icon returned by getIcon.
     */
    Extension(String name, FontAwesomeIcons icon) {
        this.name = name;
        this.iconValue = icon;
    }

    private FontAwesomeIcons iconValue;

    /**
     * Returns the suffix rather than the constant name, so Extension.JPG yields ".jpg".
     * ExplorerModule's matching depends on this.
     */
    public String toString() {
        return this.name;
    }


    /**
     * Used by makeFileNode for both the info-bubble image and the pictogram.
     */
    public FontAwesomeIcons getIcon() {

        return iconValue;
    }

}
