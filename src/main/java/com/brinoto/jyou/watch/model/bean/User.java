/*
 * Holds one account's profile as a bean of getters and setters, with no logic of its own.
 * UserJsonParse.saveUserInfo reads a null user name as "the server gave no profile", and saves the
 * photo to the preferences only when its array is not empty.
 */
package com.brinoto.jyou.watch.model.bean;

public class User {

	private String id;
	private String password;
	private String userName;
	private String userNickName;
	private String email;
	private String phone;
	private boolean sex;
	private int age;
	private int height;
	private int weight;
	private String createTime;
	/**
	 * Starts as an empty array rather than null, so getPhoto().length can be read on a user whose
	 * photo was never set.
	 */
	private byte[] photo = new byte[0];
	/**
	 * There is no setter, so every User reports ".png" as its photo type.
	 */
	private String photoType = ".png";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/** true for male. */
	public boolean isSex() {
		return sex;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public String getPhotoType() {
		return photoType;
	}
}
