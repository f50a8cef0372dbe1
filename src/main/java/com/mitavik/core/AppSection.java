/*
 * Lists the app's sections with their display labels; MainMenu hands one to setListener as each
 * section button is pressed.
 */
package com.mitavik.core;

public enum AppSection {
    AssessDamage("Assess Damage"),
    FindABranch("Find a Branch"),
    BookAnAppointment("Book an Appointment"),
    ContactUs("Contact Us"),
    BuildingGlass("Building Glass");
	
	private String label;
	
	AppSection(String label){
		this.label = label;
	}
	
	public String getLabel(){
		return label;
	}
}
