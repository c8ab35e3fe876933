/*
 * Holds a name and a ClassChildModel list, set by constructor or setters without validation or
 * copying.
 */
package net.dalravo.mobile.album.kinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级的Bean
 */
public class ClassModel {

	private String name;

	private ArrayList<ClassChildModel> ClassChildList;

	/**
	 * Leaves name and list null until the setters run.
	 */
	public ClassModel() {
	}

	public ClassModel(String name, ArrayList<ClassChildModel> ClassChildList) {
		this.name = name;
		this.ClassChildList = ClassChildList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ClassChildModel> getClassChildList() {
		// Returns the stored list itself, so changes made by the caller show up here.
		return ClassChildList;
	}

	public void setClassChildList(ArrayList<ClassChildModel> classChildList) {
		this.ClassChildList = classChildList;
	}

	@Override
	public String toString() {
		return "ClassModel [name=" + name + ", ClassChildList="
				+ ClassChildList + "]";
	}
}
