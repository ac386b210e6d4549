/*
 * Describes one preview file by name, extension, uri, key, private url and int size, with a
 * toString that prints all six fields.
 */
package net.vallanex.support.expDto;

public class ExpPreviewDto {

	private String ext;
	private String key;
	private String name;
	private String privateUrl;
	private int size;
	private String uri;

	public String getExt() {
		return ext;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getPrivateUrl() {
		return privateUrl;
	}

	public int getSize() {
		return size;
	}

	public String getUri() {
		return uri;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrivateUrl(String privateUrl) {
		this.privateUrl = privateUrl;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * Prints the fields in the order name, ext, uri, key, size, privateUrl. String fields are
	 * quoted, and a null one prints as 'null', as in name='null'. size is unquoted and shows 0
	 * when never set.
	 */
	@Override
	public String toString() {
		return "ExpPreviewDto{" +
				"name='" + name + '\'' +
				", ext='" + ext + '\'' +
				", uri='" + uri + '\'' +
				", key='" + key + '\'' +
				", size=" + size +
				", privateUrl='" + privateUrl + '\'' +
				'}';
	}
}
