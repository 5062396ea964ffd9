/*
 * Immutable description of an available update: version name, expected byte size, download URL and
 * local file path. SettingActivity checks the local file's size and version against it to choose
 * between installing and downloading.
 */
package com.selrotia.jplayercore.bean;

public class UpdateApkInfo {

	private String version;
	private long version_size;
	private String url;
	private String local_path;

	public UpdateApkInfo(String version, long version_size, String url, String local_path) {
		this.version = version;
		this.version_size = version_size;
		this.url = url;
		this.local_path = local_path;
	}

	public String getVersion() {
		return version;
	}

	public long getVersion_size() {
		return version_size;
	}

	public String getUrl() {
		return url;
	}

	public String getLocal_path() {
		return local_path;
	}
}
