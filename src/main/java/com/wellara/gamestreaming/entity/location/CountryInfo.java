/*
 * Plain holder for one country entry with public fields, a selection flag that starts false, and a
 * toString that prints every field.
 */
package com.wellara.gamestreaming.entity.location;

public class CountryInfo {

	public String name;
	public String codeName;
	public String pName;
	public String shortName;
	public boolean isSelected = false;
	
	@Override
	public String toString() {
		return "CountryInfo [name=" + name + ", codeName=" + codeName
				+ ", pName=" + pName + ", shortName=" + shortName
				+ ", isSelected=" + isSelected + "]";
	}
}
