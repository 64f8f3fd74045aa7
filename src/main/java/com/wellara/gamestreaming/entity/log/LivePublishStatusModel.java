/*
 * Mutable bean that describes the state of one live stream upload: connection state, stream type,
 * source size, encoding bitrate and frame rate, server address, stream id, encoder and
 * optimization status. Every field is private and is read and written only through a matching
 * getter and setter pair. None of the setters validates, so any value, including zero, a negative
 * number or null, is stored as given. The accessor names keep the snake_case of the fields, as in
 * getStream_type and getServer_ip.
 */
package com.wellara.gamestreaming.entity.log;

/**
 * 上传推流状态 
 *
 */
public class LivePublishStatusModel {
	/** 上传TCP推流连接状态 */
	private int connect;
	/** 推流时所采用的推流方式 */
	private String stream_type;
	/**
	 * Held as a free-form String apart from the integer width and height, and nothing here keeps
	 * the two consistent.
	 */
	private String resolution;
	/** 推流信源宽度 */
	private int width;
	/** 推流信源高度 */
	private int height;
	/** 实时编码码率 */
	private int bitrate;
	/** 实时编码帧率 */
	private int capturefps;
	
	
	/**
	 * Stored as a 32-bit int, while streamid is a long.
	 */
	private int timestamp;
	private String server_ip;
	/** 推流stream_id */
	private long streamid;
	private String domain;
	/** 编码方式 */
	private int encoder;
	
	/** 优化状态 */
	private int optimal_status;
	
	public long getStreamid() {
		return streamid;
	}
	public void setStreamid(long streamid) {
		this.streamid = streamid;
	}
	
	public String getStream_type() {
		return stream_type;
	}
	public void setStream_type(String stream_type) {
		this.stream_type = stream_type;
	}
	public String getServer_ip() {
		return server_ip;
	}
	public void setServer_ip(String server_ip) {
		this.server_ip = server_ip;
	}
	public int getOptimal_status() {
		return optimal_status;
	}
	public void setOptimal_status(int optimal_status) {
		this.optimal_status = optimal_status;
	}
	public int getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
	public int getBitrate() {
		return bitrate;
	}
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}
	public int getEncoder() {
		return encoder;
	}
	public void setEncoder(int encoder) {
		this.encoder = encoder;
	}
	public int getConnect() {
		return connect;
	}
	public void setConnect(int connect) {
		this.connect = connect;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getCapturefps() {
		return capturefps;
	}
	public void setCapturefps(int capturefps) {
		this.capturefps = capturefps;
	}
	
}
