/*
 * Declares an empty class with no fields or methods.
 */
package net.dalravo.mobile.album.kinder;

public class DistrictPhotoFragment {
}
