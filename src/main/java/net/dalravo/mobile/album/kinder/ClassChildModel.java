package net.dalravo.mobile.album.kinder;

/**
 * 班级下的子项Bean
 */
public class ClassChildModel {
}
