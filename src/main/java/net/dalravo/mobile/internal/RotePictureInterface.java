/*
 * Reports, for each picture id, whether rotating succeeded, with an error text when it failed.
 */
package net.dalravo.mobile.internal;

/**
 * 照片转正的结果
 */
public interface RotePictureInterface {

	void roteSuccess(int id);

	void roteFail(int id, String error);
}
