/*
 * Read-only view of one decoded barcode: format, value type, raw and display text, raw bytes,
 * image position as box and corners, and typed payloads from BarcodeData.
 */
package barcode;

import android.graphics.Point;
import android.graphics.Rect;

import vision.BarcodeData;

public interface BarcodeResult {
    BarcodeData.CalendarEvent getCalendarEvent();

    Rect getBoundingBox();

    BarcodeData.EmailInfo getEmailInfo();

    Point[] getCornerPoints();

    BarcodeData.PhoneInfo getPhoneInfo();

    BarcodeData.SmsInfo getSmsInfo();

    BarcodeData.ContactInfo getContactInfo();

    BarcodeData.DriverLicenseInfo getDriverLicenseInfo();

    int getFormat();

    String getRawValue();

    int getValueType();

    String getDisplayValue();

    BarcodeData.WifiInfo getWifiInfo();

    BarcodeData.Url getUrl();

    byte[] getRawBytes();

    BarcodeData.UrlInfo getUrlInfo();
}
