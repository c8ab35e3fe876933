/*
 * Mirrors ClassModel field for field: a name and a ClassChildModel list, set by constructor or
 * setters without copying.
 */
package net.dalravo.mobile.album.kinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级的Bean
 */
public class ClassModelA {

	private String name;

	private ArrayList<ClassChildModel> ClassChildList;

	public ClassModelA() {
	}

	public ClassModelA(String name, ArrayList<ClassChildModel> ClassChildList) {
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
		// Hands back the stored list itself, not a copy; a null field returns null.
		return ClassChildList;
	}

	public void setClassChildList(ArrayList<ClassChildModel> classChildList) {
		this.ClassChildList = classChildList;
	}

	@Override
	public String toString() {
		// Output starts with the ClassModel label.
		return "ClassModel [name=" + name + ", ClassChildList="
				+ ClassChildList + "]";
	}
}
