/*
 * Keeps the local description of the current region and moves it to and from a file named
 * regiondoc.xml. Before each parse, all fields are reset to defaults: version -1, coordinates 0
 * and empty strings. parseMobile then walks the XML with a pull parser and overwrites only the
 * fields whose tags appear. writeXml makes sure the file exists, and saveMobile then emits a
 * regiondoc root with ten child tags and closes the stream. The province name, image URL, notice
 * URL and video URL are neither read nor written, so they live only in memory and a parse clears
 * them.
 */
package com.jf.qszy.entity;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 当前区域对象 包括区域数据包的本地信息
 *
 */
public class CurrentRegion {
    // 版本号
    private int version;
    private String regionId;
    private String name;
    // 经度
    private double xGravity;
    // 纬度
    private double yGravity;
    private String weatherId;
    // 城市图
    private String cityImage;
    // 城市数据包文件目录
    private String cityFolder;
    private String domain;
    // 省级数据包文件目录
    private String provinceFolder;
    private String mProvinceName;
    // 城市图片网址
    private String urljpg;
    // 更新公告网址
    private String noticeUrl;
    // 导览视频网址
    private String urlVideo;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getXGravity() {
        return xGravity;
    }

    public void setXGravity(double gravity) {
        xGravity = gravity;
    }

    public double getYGravity() {
        return yGravity;
    }

    public void setYGravity(double gravity) {
        yGravity = gravity;
    }

    public String getWeatherId() {
        return weatherId;
    }

    public void setWeatherId(String weatherId) {
        this.weatherId = weatherId;
    }

    public String getCityImage() {
        return cityImage;
    }

    public void setCityImage(String cityImage) {
        this.cityImage = cityImage;
    }

    public String getCityFolder() {
        return cityFolder;
    }

    public void setCityFolder(String cityFolder) {
        this.cityFolder = cityFolder;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getProvinceFolder() {
        return provinceFolder;
    }

    public void setProvinceFolder(String provinceFolder) {
        this.provinceFolder = provinceFolder;
    }

    public String getUrljpg() {
        return urljpg;
    }

    public void setUrljpg(String urljpg) {
        this.urljpg = urljpg;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public String getUrlVideo() {
        return urlVideo;
    }

    public void setUrlVideo(String urlVideo) {
        this.urlVideo = urlVideo;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    public void setProvinceName(String provinceName) {
        mProvinceName = provinceName;
    }

    /**
     * Calling reset here gives every string field an empty value instead of null, so saveMobile
     * only passes null to serializer.text if a setter stored one.
     */
    public CurrentRegion() {
        super();
        reset();
    }

    /**
     * 重置对象
     */
    private void reset() {
        // These are also the values a reader sees for any tag missing from the file, because reset
        // always runs before parsing; values from an earlier load are not kept.
        version = -1;
        regionId = "";
        name = "";
        xGravity = 0;
        yGravity = 0;
        weatherId = "";
        cityImage = "";
        cityFolder = "";
        domain = "";
        provinceFolder = "";
        mProvinceName = "";
        urljpg = "";
        noticeUrl = "";
        urlVideo = "";
    }

    /**
     * 载入区域数据串
     * 
     * @param inputStream 输入流
     */
    private void parseMobile(InputStream inputStream) throws Exception {
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        parser.setInput(inputStream, "UTF-8"); // 设置输入流 并指明编码方式
        int eventType = parser.getEventType();
        // The loop steps event by event until END_DOCUMENT. Only START_TAG events are examined;
        // text, end tags and unknown tag names all fall through to parser.next().
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                // Tags are matched by name wherever they occur, not by position or nesting, so the
                // order saveMobile writes them in does not matter. If a tag name repeats, the
                // later value wins.
                if ("version".equals(parser.getName())) {
                    // nextText reads the element's text and leaves the parser on its END_TAG,
                    // which the following next() steps past. A version of "3" parses to 3.
                    // Non-numeric text throws NumberFormatException, which ends the parse with the
                    // fields read so far already changed.
                    version = Integer.parseInt(parser.nextText()); // 获取版本号
                } else if ("regionId".equals(parser.getName())) {
                    regionId = parser.nextText(); // 获取id
                } else if ("name".equals(parser.getName())) { // 如果遇到name标签
                    name = parser.nextText(); // 获取地区名称
                } else if ("xGravity".equals(parser.getName())) {
                    // Coordinates round-trip through Double.toString and parseDouble: 116.4 is
                    // written as "116.4" and read back unchanged.
                    xGravity = Double.parseDouble(parser.nextText());
                } else if ("yGravity".equals(parser.getName())) {
                    yGravity = Double.parseDouble(parser.nextText());
                } else if ("weatherId".equals(parser.getName())) {
                    weatherId = parser.nextText();
                } else if ("cityImage".equals(parser.getName())) {
                    cityImage = parser.nextText();
                } else if ("cityFolder".equals(parser.getName())) { // 如果遇到城市目录标签
                    cityFolder = parser.nextText(); // 获取城市数据包目录
                } else if ("domain".equals(parser.getName())) {
                    domain = parser.nextText();
                } else if ("provinceFolder".equals(parser.getName())) {
                    provinceFolder = parser.nextText();
                }
                break;
            }
            eventType = parser.next();
        }
    }

    /**
     * 保存区域数据串 将区域对象转存为XML数据文件
     * 
     * @param outputStream 输出流
     * @throws Exception 异常
     */
    private void saveMobile(OutputStream outputStream) throws Exception {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(outputStream, "UTF-8"); // 设置文件输出，和文件的编码
        // Passing true to startDocument adds standalone="yes" to the XML declaration. The encoding
        // matches the UTF-8 used when parsing.
        serializer.startDocument("UTF-8", true);
        // Everything sits under a single regiondoc root. parseMobile ignores the root name, so
        // only the child tag names must agree between the two methods.
        serializer.startTag(null, "regiondoc");
        serializer.startTag(null, "regionId");
        serializer.text(regionId);
        serializer.endTag(null, "regionId");
        serializer.startTag(null, "name");
        serializer.text(name);
        serializer.endTag(null, "name");
        serializer.startTag(null, "xGravity");
        serializer.text(Double.toString(xGravity));
        serializer.endTag(null, "xGravity");
        serializer.startTag(null, "yGravity");
        serializer.text(Double.toString(yGravity));
        serializer.endTag(null, "yGravity");
        serializer.startTag(null, "weatherId");
        serializer.text(weatherId);
        serializer.endTag(null, "weatherId");
        serializer.startTag(null, "cityImage");
        serializer.text(cityImage);
        serializer.endTag(null, "cityImage");
        serializer.startTag(null, "cityFolder");
        serializer.text(cityFolder);
        serializer.endTag(null, "cityFolder");
        serializer.startTag(null, "domain");
        serializer.text(domain);
        serializer.endTag(null, "domain");
        serializer.startTag(null, "provinceFolder");
        serializer.text(provinceFolder);
        serializer.endTag(null, "provinceFolder");
        // Version is written last, after the other nine tags. Because parsing goes by name,
        // reordering these blocks is harmless, but renaming a tag here requires the same change in
        // parseMobile.
        serializer.startTag(null, "version");
        serializer.text(String.valueOf(version));
        serializer.endTag(null, "version");
        serializer.endTag(null, "regiondoc");
        serializer.endDocument();// 结束xml文件的编写
        // The stream is flushed and closed here, so callers cannot write to it afterwards.
        outputStream.flush();
        outputStream.close();
    }

    /**
     * 读取当前区域对象
     * 
     * @param ins 文件输入流
     * @return 是否读取成功（输入流为null时返回true）
     */
    public boolean readXml(InputStream ins) {
        // With a stream, any exception from parsing is caught and printed, and false is returned.
        // A null stream skips both reset and parse, leaving the current values intact. This method
        // never closes the stream.
        boolean result = false;
        if (ins != null) { // 文件存在
            try {
                reset();
                parseMobile(ins);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return result;
            } catch (IOException e) {
                e.printStackTrace();
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }
        return true;
    }

    /**
     * 读取当前区域对象
     * 
     * @param filePath 路径
     * @return 是否读取成功
     */
    public boolean readXml(String filePath) {
        boolean result = false;
        // The file name is fixed: a directory "a/b" resolves to "a/b", then the platform
        // separator, then regiondoc.xml.
        File fileLocal = new File(filePath + File.separator + "regiondoc.xml");
        try {
            // A missing file returns false without touching the fields. True means the file was
            // parsed and closed without an exception.
            if (fileLocal.exists()) {
                // 本地文件存在
                InputStream ins = new FileInputStream(fileLocal);
                if (ins != null) {
                    reset();
                    parseMobile(ins);
                }
                ins.close();
                result = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将当前区域对象转存为XML数据文件
     * 
     * @param filePath 转存路径
     * @return 是否转存成功
     */
    public boolean writeXml(String filePath) {
        boolean result = false;
        File fileLocal = new File(filePath + File.separator + "regiondoc.xml");
        try {
            boolean isCreated = true;
            // createNewFile runs only for a missing file, and if it returns false nothing is
            // written. A missing parent directory makes it throw IOException, which is caught, so
            // the method returns false.
            if (!fileLocal.exists()) {
                isCreated = fileLocal.createNewFile(); // 如果不存在 建立文件
            }
            if (isCreated) { // 文件创建成功
                // Opening FileOutputStream on an existing file truncates it, so the old contents
                // are replaced entirely. saveMobile has already closed the stream, and a second
                // close on a FileOutputStream does nothing.
                OutputStream outputStream = new FileOutputStream(fileLocal);
                if (outputStream != null) {
                    saveMobile(outputStream);
                    result = true;
                }
                outputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将当前区域对象转存为XML数据文件
     * 
     * @param fileLocal 转存文件
     * @return 是否转存成功
     */
    public boolean writeXml(File fileLocal) {
        boolean result = false;

        try {
            boolean isExist = true;
            // With a null file the existence check is skipped and isExist stays true. The
            // FileOutputStream constructor then throws NullPointerException, the generic handler
            // catches it, and the result is false.
            if (fileLocal != null) {
                if (!fileLocal.exists()) {
                    isExist = fileLocal.createNewFile(); // 如果不存在 建立文件
                }
            }

            if (isExist) { // 文件创建成功
                OutputStream outputStream = new FileOutputStream(fileLocal);
                if (outputStream != null) {
                    saveMobile(outputStream);
                    result = true;
                }
                outputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
