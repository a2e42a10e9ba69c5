/*
 * Describes one media item of a spot: id, spot id, doc type, picture and image strings, jpg and
 * video URLs, sequence number, name and video length. The no-arg constructor zeroes each int and
 * empties each String. The ten-argument one copies its arguments in field order.
 */
package com.jf.qszy.entity;

public class ScenicImage {

	private int Id;
	private String SpotId ;
	private String DocType ;
	private String Picture ;
	private String Urljpg ;
	private String Image ;
	private String Urlvideo ;
	private int SeqNo  ;
	private String Name ;
	private int Videolen ;

	/**
	 * Six String parameters run in a row (spotId, docType, picture, urljpg, image, urlvideo), so
	 * two of them passed in the wrong order still compile and land in the wrong fields.
	 */
	public ScenicImage(int id, String spotId, String docType, String picture, String urljpg, String image, String urlvideo, int seqNo, String name,
			int videolen) {
		super();
		this.Id = id;
		this.SpotId = spotId;
		this.DocType = docType;
		this.Picture = picture;
		this.Urljpg = urljpg;
		this.Image = image;
		this.Urlvideo = urlvideo;
		this.SeqNo = seqNo;
		this.Name = name;
		this.Videolen = videolen;
	}
	/**
	 * Leaves no String null, unlike the full constructor, which stores whatever it receives.
	 */
	public ScenicImage(){
		this.Id = 0;
		this.SpotId = "";
		this.DocType = "";
		this.Picture = "";
		this.Urljpg = "";
		this.Image = "";
		this.Urlvideo = "";
		this.SeqNo = 0;
		this.Name = "";
		this.Videolen = 0;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		this.Id = id;
	}
	public String getSpotId() {
		return SpotId;
	}
	public void setSpotId(String spotId) {
		this.SpotId = spotId;
	}
	public String getDocType() {
		return DocType;
	}
	public void setDocType(String docType) {
		this.DocType = docType;
	}
	public String getPicture() {
		return Picture;
	}
	public void setPicture(String picture) {
		this.Picture = picture;
	}
	public String getUrljpg() {
		return Urljpg;
	}
	public void setUrljpg(String urljpg) {
		this.Urljpg = urljpg;
	}
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		this.Image = image;
	}
	public String getUrlvideo() {
		return Urlvideo;
	}
	public void setUrlvideo(String urlvideo) {
		this.Urlvideo = urlvideo;
	}
	public int getSeqNo() {
		return SeqNo;
	}
	public void setSeqNo(int seqNo) {
		this.SeqNo = seqNo;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		this.Name = name;
	}
	public int getVideolen() {
		return Videolen;
	}
	public void setVideolen(int videolen) {
		this.Videolen = videolen;
	}



}
