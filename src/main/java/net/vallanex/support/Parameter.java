/*
 * Collects request parameters in a map and turns them into OkHttp request bodies: form, JSON or
 * text, or multipart with file and byte attachments. Keys added through add are counted in
 * arrayParamLog, so a repeated key is spread into indexed keys. Before form and multipart output,
 * signatureAllParam sorts the entries by key, serializes them, appends a secret and stores the
 * lowercased hex digest under "signature", unless cancelSignature was called. Flags set by
 * jsonRequest, asList and asString choose which body requestBody and json produce, so they must be
 * set before the body is built.
 */
package net.vallanex.support;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.application.App;
import net.vallanex.crypto.DigestUtils;
import net.vallanex.util.KLog;
import net.vallanex.util.CollectionUtils;
import net.vallanex.util.Logger;
import net.vallanex.util.MediaFileUtils;
import net.vallanex.util.SerializeUtil;
import net.vallanex.util.StringUtils2;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

public class Parameter extends HashMap<String, Object> {
    private static final String TAG = Parameter.class.getName();

    /**
     * Splits on "&" and then "=", and adds each pair through add, so repeated keys become indexed.
     * For example, "a=1&a=2&b" gives a[0]=1, a[1]=2 and b="". Values stay as received;
     * getAndDecode decodes them. Returns null when the StringUtils.isNotBlank check on params fails.
     */
    public static Parameter parse(String params) {
        if (StringUtils.isNotBlank((CharSequence) params)) {
            String param = params;
            Parameter parameter = new Parameter();
            for (String keys : param.split("&")) {
                // Only the first "=" splits the pair, so "a=b=c" gives key a with value "b=c".
                int i = keys.indexOf("=");
                String value = "";
                if (i > -1) {
                    String key = keys.substring(0, i);
                    value = keys.substring(i + 1);
                    parameter.add(key, value);
                } else {
                    String key = keys;
                    parameter.add(key, "");
                }
            }
            return parameter;
        }
        return null;
    }

    /**
     * Null means content types carry no charset parameter and the signature digest uses the
     * platform default charset.
     */
    private Charset charset;

    /**
     * Secret appended when signing; when null, getSignatureString falls back to
     * App.appSecretBackup.
     */
    private String signatureString;

    /**
     * True by default, so serializeParam and multipartBody add a "signature" entry until
     * cancelSignature clears it.
     */
    private boolean signature = true;

    /**
     * Set by jsonRequest; makes requestBody return jsonBody instead of formBody.
     */
    private boolean jsonRequest = false;

    /**
     * Created on the first addAttachment call; while null or empty, multipartBody sends only the
     * map entries.
     */
    private List<Attachment> attachments;

    private boolean asProto = false;

    /**
     * When set, json serializes listBody instead of the map; it is checked before asString.
     */
    private boolean asList = false;

    /**
     * When set and asList is not, json returns strBody unchanged and jsonBody labels it text/html.
     */
    private boolean asString = false;

    private List listBody;

    private String strBody;

    /**
     * Counts add calls per key, minus one: 0 after the first call, 1 after the second. Values
     * stored with put bypass this count.
     */
    public Map<String, Integer> arrayParamLog = new HashMap<>();

    /**
     * Trace for key "a": the first call stores "a"; the second moves the first value to "a[0]",
     * stores the new one at "a[1]" and removes plain "a"; the third stores "a[2]". Returns this so
     * calls can be chained.
     */
    public Parameter add(String key, Object value) {
        Integer count = 0;
        if (arrayParamLog.get(key) != null) {
            count = arrayParamLog.get(key) + 1;
        }
        arrayParamLog.put(key, count);

        if (count <= 0) {
            put(key, value);
        } else {
            if (count == 1) {
                Object value0 = get(key);
                remove(key);
                put(key+"[0]",value0);
                put(key+"[1]",value);
            } else {
                put(key + "[" + count + "]", value);
            }
        }
        return this;
    }

    public void addAttachment(File attachment) {
        addAttachment(attachment, null);
    }

    public <T> Parameter asList(List<T> list) {
        this.listBody = list;
        asList = true;
        return this;
    }

    public <T> Parameter asString(String strBody) {
        this.strBody = strBody;
        asString = true;
        return this;
    }

    public Parameter cancelSignature() {
        this.signature = false;
        return this;
    }

    /**
     * The body text comes from serializeParam, so it is signed first unless signature was
     * cancelled, and values go in without URL encoding.
     */
    public RequestBody formBody() {
        MediaType contentType = MediaType.parse("application/x-www-form-urlencoded");
        if (charset != null) {
            contentType = MediaType.parse("application/x-www-form-urlencoded; charset=" + charset.displayName());
        }
        return RequestBody.create(contentType, serializeParam());
    }
    /**
     * Decodes with the single-argument URLDecoder.decode, which uses the platform default charset.
     * On a decoding failure, such as a malformed "%" escape, the error is logged and the raw value
     * is returned; a missing key throws NullPointerException before the try.
     */
    public String getAndDecode(String key){
        String str = get(key).toString();
        try {
            str = URLDecoder.decode(str);
        }catch (Exception e){
            Logger.logInfo(TAG,"decode param error:"+e.getMessage());
            e.printStackTrace();
        }
        return str;
    }

    public String getSignatureString() {
        return signatureString==null? App.appSecretBackup :signatureString;
    }

    /**
     * Picks the body text by flag: listBody as JSON when asList is set, else strBody as-is when
     * asString is set, else the whole map as JSON.
     */
    public String json() {
        if (asList) {
            return SerializeUtil.toJson(listBody);
        } else if (asString) {
            return strBody;
        } else {
            return SerializeUtil.toJson(this);
        }
    }

    /**
     * Unlike formBody and multipartBody, this adds no signature.
     */
    public RequestBody jsonBody() {
        if (asString) {
            MediaType mediaType = MediaType.parse("text/html");
            if (charset != null) {
                mediaType = MediaType.parse("text/html; charset=" + charset.displayName());
            }
            String debugText = "api2 str====================" + json();
            return RequestBody.create(mediaType, json());
        } else {
            MediaType mediaType = MediaType.parse("application/json");
            if (charset != null) {
                mediaType = MediaType.parse("application/json; charset=" + charset.displayName());
            }
            return RequestBody.create(mediaType, json());
        }
    }

    public <T> Parameter jsonRequest() {
        this.jsonRequest = true;
        return this;
    }

    /**
     * Signs first so that the "signature" entry becomes a form part. Every map entry is sent as a
     * text part, with null values as empty strings. Any attachments follow the text parts, each
     * under its key, or under "attachment" when the key is null.
     */
    public RequestBody multipartBody() {
        if (signature) {
            signatureAllParam();
        }
        if (CollectionUtils.isNotEmpty(attachments)) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            MediaType mediaType = MediaType.parse("multipart/form-data");
            if (charset != null) {
                mediaType = MediaType.parse("multipart/form-data; charset=" + charset.displayName());
            }
            builder.setType(mediaType);
            for (String key : keySet()) {
                Object value = get(key);
                Object valueObj = (value == null) ? "" : value.toString();
                builder.addFormDataPart(key, (String) valueObj);
            }

            for (final Attachment attachment : attachments) {
                RequestBody fileBody;
                // File attachments are labelled image/gif when MediaFileUtils.isGifFile says so
                // and image/jpg otherwise; byte attachments are always image/png.
                if (!attachment.isBytes()) {
                    MediaType fileType = MediaType.parse("image/jpg");
                    if (MediaFileUtils.isGifFile(attachment.getFile())) {
                        fileType = MediaType.parse("image/gif");
                    }
                    fileBody = RequestBody.create(fileType, attachment.getFile());
                } else {
                    // Each writeTo opens a new source over the same array, so the body can be
                    // written more than once, and the source is closed even when writing fails.
                    fileBody = new RequestBody() {
                        @Override
                        public long contentLength() {
                            return attachment.getFileContent().length;
                        }

                        @Override
                        public MediaType contentType() {
                            return MediaType.parse("image/png");
                        }

                        @Override
                        public void writeTo(BufferedSink sink) throws IOException {
                            Source source = null;
                            try {
                                source = Okio.source(new ByteArrayInputStream(attachment.getFileContent()));
                                sink.writeAll(source);
                            } finally {
                                Util.closeQuietly(source);
                            }
                        }
                    };
                }
                String fileName = attachment.getFileName();
                String key = attachment.getKey();
                if (key == null) {
                    key = "attachment";
                }
                builder.addFormDataPart(key, fileName, fileBody);
            }
            return builder.build();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            MediaType mediaType = MediaType.parse("multipart/form-data");
            if (charset != null) {
                mediaType = MediaType.parse("multipart/form-data; charset=" + charset.displayName());
            }
            builder.setType(mediaType);
            for (String key : keySet()) {
                Object value = get(key);
                Object valueObj = (value == null) ? "" : value.toString();
                builder.addFormDataPart(key, (String) valueObj);
            }
            return builder.build();
        }
    }

    /**
     * Sorts by String.compareTo, which compares char codes: "B" comes before "a", and "a[10]"
     * before "a[2]" because '1' sorts before '2'.
     */
    public List<String> orderlyKeys() {
        List<String> keys = new ArrayList<>(keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                int v = o1.compareTo(o2);
                return v;
            }
        });
        return keys;
    }

    /**
     * Chooses only between JSON and form bodies; multipart output is reached through multipartBody
     * alone.
     */
    public RequestBody requestBody() {
        if (jsonRequest) {
            return jsonBody();
        } else {
            return formBody();
        }
    }

    /**
     * Signing runs on every call and replaces any earlier "signature" value, so changes made to
     * the map since the last call are covered.
     */
    public String serializeParam() {
        if (signature) {
            signatureAllParam();
        }
        return serialize();
    }

    /**
     * Appends like addAttachment; earlier attachments are kept.
     */
    public void setAttachment(File attachment) {
        addAttachment(attachment, null);
    }

    /**
     * Charset.forName throws for an unknown or illegal name.
     */
    public void setCharset(String charset) {
        setCharset(Charset.forName(charset));
    }

    public Parameter setSignatureString(String signatureString) {
        this.signatureString = signatureString;
        return this;
    }

    /**
     * The key becomes the form-part name; null means multipartBody uses "attachment".
     */
    public void addAttachment(File attachment, String key) {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        attachments.add(new Attachment(attachment, key));
    }

    public void setAttachment(File attachment, String key) {
        addAttachment(attachment, key);
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    /**
     * Walks keys in orderlyKeys order, skips excluded keys and values that fail
     * StringUtils2.isNotEmpty, and joins key=value pairs with "&" without encoding. Lists and
     * arrays repeat the key once per non-null element: {b=2, a=[1,2]} gives "a=1&a=2&b=2". The
     * leading "&" is cut off, and an empty result stays "".
     */
    private String serialize(String... exclude) {
        String value = "";
        List<String> orderlyKeys = orderlyKeys();
        for (String key : orderlyKeys) {
            if (CollectionUtils.toList(exclude).indexOf(key) == -1 && StringUtils2.isNotEmpty(get(key))) {
                Object entryValue = get(key);
                if (entryValue == null) {
                    continue;
                }
                if (entryValue instanceof List) {
                    for (Object entry : (List) entryValue) {
                        if (entry != null) {
                            value += "&" + key + "=" + entry.toString();
                        }
                    }
                } else if (entryValue instanceof Object[]) {
                    for (Object entry : (Object[]) entryValue) {
                        if (entry != null) {
                            value += "&" + key + "=" + entry.toString();
                        }
                    }
                } else {
                    value += "&" + key + "=" + get(key).toString();
                }
            }
        }
        return value.length() > 0 ? value.substring(1) : value;
    }
    /**
     * Serializes everything except an existing "signature" entry, so signing twice reads the same
     * input, then appends "&" and the secret. For a=1 and b=2 the digested text is "a=1&b=2&"
     * followed by the secret. The lowercased hex digest is stored under "signature", overwriting
     * any earlier one.
     */
    private void signatureAllParam() {
        String sortedParams = serialize("signature");
        String paramString = sortedParams + "&" + getSignatureString();
        Logger.logDebug(TAG, "signature param sort = %s", sortedParams);
        KLog.logDebug(sortedParams);
        put("signature", DigestUtils.hexDigestWithCharset(paramString, charset != null ? charset : Charset.defaultCharset()).toLowerCase());
        KLog.logDebug(DigestUtils.hexDigestWithCharset(paramString, charset != null ? charset : Charset.defaultCharset()).toLowerCase());
        KLog.logDebug((charset != null ? charset : Charset.defaultCharset()).name());
    }
    /**
     * Takes an explicit file name because there is no File to read a name from; key works as in
     * addAttachment(File, String).
     */
    public void addAttachment(byte[] attachment, String fileName, String key) {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        attachments.add(new Attachment(attachment, fileName, key));
    }

    /**
     * One upload entry holding either a File or a byte array; isBytes tells multipartBody which
     * one to read.
     */
    class Attachment {

        /**
         * The name is read from the file here, so file must not be null.
         */
        public Attachment(File file, String key) {
            this.file = file;
            this.fileName = file.getName();
            this.key = key;
            this.isBytes = false;
        }
        /**
         * A null array is replaced by an empty one, so contentLength in multipartBody gives 0
         * instead of throwing.
         */
        public Attachment(byte[] fileContent, String fileName, String key) {
            this.fileContent = fileContent==null?(new byte[0]):fileContent;
            this.fileName = fileName;
            this.key = key;
            this.isBytes = true;
        }

        private File file;
        private byte[] fileContent;
        private String fileName;
        private String key;
        private boolean isBytes;

        public File getFile() {
            return file;
        }

        public byte[] getFileContent() {
            return fileContent;
        }

        public String getFileName() {
            return fileName;
        }

        public String getKey() {
            return key;
        }

        public boolean isBytes() {
            return isBytes;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public void setFileContent(byte[] fileContent) {
            this.fileContent = fileContent;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
