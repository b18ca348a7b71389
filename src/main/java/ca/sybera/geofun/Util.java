package ca.sybera.geofun;

/**
 * Converts between map coordinates and screen pixels. The image is always scaled uniformly and
 * centred on the device, so the conversions must stay in step with one another.
 */
public class Util {
    /**
     * @param lngTopLeft the longitude of the top-left corner of the displayed map
     * @param latTopLeft the latitude of the top-left corner of the displayed map
     * @param lngBottomRight the longitude of the bottom-right corner of the displayed map
     * @param latBottomRight the latitude of the bottom-right corner of the displayed map
     * @param imageWidth the width of the actual image representing the map
     * @param imageHeight the height of the actual image representing the map
     * @param x the number of pixels from the map's left edge
     * @param y the number of pixels from the map's top edge
     * @return a lat-long coordinate of a point on the map, taken from x, y offsets.
     */
    public static float[] getGlobalCoordinates(float lngTopLeft, float latTopLeft, float lngBottomRight, float latBottomRight,
            int imageWidth, int imageHeight, float x, float y) {
        float widthLong = 0f;
        // If the left longitude is not less than the right, the map crosses the 180° meridian and
        // the width wraps. For example, left 170 and right -170 give 360 - 170 - 170 = 20 degrees.
        // Equal edges give a full 360.
        if (lngTopLeft < lngBottomRight)
            widthLong = Math.abs(lngTopLeft - lngBottomRight);
        else
            widthLong = Math.abs(360f + lngBottomRight - lngTopLeft);
        float horizDegPerPixel = widthLong / imageWidth;
        float vertDegPerPixel = Math.abs(latTopLeft - latBottomRight) / imageHeight;
        // The result is not wrapped back into -180..180. With left 170, a width of 20° over 200 px
        // and x = 150, this gives 185.
        float longitude = lngTopLeft + (horizDegPerPixel * x);
        // y counts down from the top edge, so latitude decreases as y grows.
        float latitude = latTopLeft - (vertDegPerPixel * y);
        System.out.println(x + "x" + y + "=>" + latitude + ", " + longitude);
        return new float[] { latitude, longitude };

    }

    /**
     * @param latitude the latitude of a point on the underlying image
     * @param longitude the longitude of a point on the underlying image
     * @return the point on the screen, where the given point from the underlying image is located.
     * 
     */
    public static Point getPixelsOnDevice(float imageLeftLong, float imageTopLat, float imageRightLong, float imageBottomLat,
            int deviceWidth, int deviceHeight, int imageWidth, int imageHeight, float latitude, float longitude) {

        float widthLong = 0f;
        if (imageLeftLong < imageRightLong)
            widthLong = Math.abs(imageLeftLong - imageRightLong);
        else
            widthLong = Math.abs(360f + imageRightLong - imageLeftLong);
        float horizDegPerPixel = widthLong / imageWidth;
        float vertDegPerPixel = Math.abs(imageTopLat - imageBottomLat) / imageHeight;
        float deltaLong = 0f;
        // A longitude at or west of the left edge is treated as lying past the 180° meridian. For
        // example, left 170 and point -175 give 360 - 175 - 170 = 15.
        if (imageLeftLong < longitude)
            deltaLong = longitude - imageLeftLong;
        else
            deltaLong = 360f + longitude - imageLeftLong;
        float x = deltaLong / horizDegPerPixel;
        float y = (imageTopLat - latitude) / vertDegPerPixel;
        float heightRatio = (float) deviceHeight / imageHeight;
        float widthRatio = (float) deviceWidth / imageWidth;
        // Image pixels are scaled by the smaller ratio, and the leftover space is split on one
        // axis. For example, a 480x800 device and a 1000x500 image give a ratio of 0.48, a 480x240
        // image, and a y offset of 280.
        float ratioToUse = scaleImageToDevice(deviceWidth, deviceHeight, imageWidth, imageHeight);

        float adjustedXOffset = 0;
        float adjustedYOffset = 0;
        if (heightRatio > widthRatio) {
            adjustedYOffset = (deviceHeight - (imageHeight * ratioToUse)) / 2f;
        } else {
            adjustedXOffset = (deviceWidth - (imageWidth * ratioToUse)) / 2f;

        }
        // This is the inverse of translate(): scale first, then add the offset.
        float leftXPosOnScreen = (x * ratioToUse) + adjustedXOffset;
        float topYPosOnScreen = (y * ratioToUse) + adjustedYOffset;

        return new Point(leftXPosOnScreen, topYPosOnScreen);
    }

    /**
     * Great-circle distance between two points given in degrees.
     * 
     * @return distance in km.
     */
    public static int distanceInKmDeg(double pLat1, double pLong1, double pLat2, double pLong2) {
        double lat1 = Math.PI * pLat1 / 180;
        double lat2 = Math.PI * pLat2 / 180;
        double long1 = Math.PI * pLong1 / 180;
        double long2 = Math.PI * pLong2 / 180;
        return distanceInKmRad(lat1, long1, lat2, long2);
    }

    /**
     * Great-circle distance between two points given in radians (haversine formula).
     * 
     * @return distance in km.
     */
    public static int distanceInKmRad(double lat1, double long1, double lat2, double long2) {
        double dLat = lat2 - lat1;
        double dLong = long2 - long1;
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLong / 2), 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // The cast truncates toward zero, so points less than 1 km apart give 0.
        return (int) (Constants.EARTH_RADIUS_KM * c);
    }

    /**
     * Translate from device coords to image coords.
     */
    public static Point translate(float xDevice, float yDevice, int deviceWidth, int deviceHeight, int imageWidth, int imageHeight) {
        float heightRatio = (float) deviceHeight / imageHeight;
        float widthRatio = (float) deviceWidth / imageWidth;

        float ratioToUse = scaleImageToDevice(deviceWidth, deviceHeight, imageWidth, imageHeight);
        float xOffset = 0;
        float yOffset = 0;
        // The centring rule must match getPixelsOnDevice() and getRectangleForImage().
        if (heightRatio > widthRatio) {
            yOffset = (deviceHeight - (imageHeight * ratioToUse)) / 2f;
        } else {
            xOffset = (deviceWidth - (imageWidth * ratioToUse)) / 2f;
        }
        System.out.println("Device to image: Offset: " + xOffset + "x" + yOffset);
        // The offset is removed before dividing, reversing the forward order. Touches in the
        // letterbox bands give negative coordinates or coordinates past the image size.
        float imageX = (xDevice - xOffset) / ratioToUse;
        float imageY = (yDevice - yOffset) / ratioToUse;
        System.out.println("Device to image: " + xDevice + "x" + yDevice + "=>" + imageX + "x" + imageY);
        return new Point(imageX, imageY);
    }

    /**
     * @return the rectangle for the image, after scaling and offsetting it to fit the screen. This will be [offsetX, offsetY, width,
     *         height]
     */
    public static int[] getRectangleForImage(int deviceWidth, int deviceHeight, int imageWidth, int imageHeight) {
        float heightRatio = (float) deviceHeight / imageHeight;
        float widthRatio = (float) deviceWidth / imageWidth;

        float ratioToUse = scaleImageToDevice(deviceWidth, deviceHeight, imageWidth, imageHeight);
        int xOffset = 0;
        int yOffset = 0;
        // Sizes are truncated to int first, and the offsets use integer division of the truncated
        // sizes.
        int newImageWidth = (int) (imageWidth * ratioToUse);
        int newImageHeight = (int) (imageHeight * ratioToUse);

        if (heightRatio > widthRatio) {
            yOffset = (deviceHeight - newImageHeight) / 2;
        } else {
            xOffset = (deviceWidth - newImageWidth) / 2;
        }
        return new int[] { xOffset, yOffset, newImageWidth, newImageHeight };
    }

    /**
     * @return the ratio by which the image will be scaled to fit the device screen. Currently, this will just be a uniform zoom.
     */
    public static float scaleImageToDevice(int deviceWidth, int deviceHeight, int imageWidth, int imageHeight) {
        float heightRatio = (float) deviceHeight / imageHeight;
        float widthRatio = (float) deviceWidth / imageWidth;

        // Taking the smaller ratio makes the whole image fit. When the ratios are equal, callers
        // take the x branch, where the offset is 0.
        return heightRatio > widthRatio ? widthRatio : heightRatio;
    }

    /**
     * @return The distance in pixels between two points.
     */
    public static float getDistanceInPixels(Point result, Point guess) {
        float xDist = Math.abs(result.x - guess.x);
        float yDist = Math.abs(result.y - guess.y);
        return (float) Math.sqrt(xDist * xDist + yDist * yDist);
    }

    /**
     * Calculate the location we should display on the device at end of game, knowing that the guess will be under the user's finger.
     * If the guess is within half the pointer diameter of the correct location, the correct location is returned; otherwise a point
     * half the pointer diameter away from the guess is returned.
     */
    public static Point getCheatPointOnDevice(Point correctLocation, Point guessLocation, int pointerDiameter) {
        Point result = correctLocation;
        float distancePx = getDistanceInPixels(correctLocation, guessLocation);
        // pointerDiameter / 2 is integer division, so 15 becomes 7.
        if (distancePx < (pointerDiameter / 2)) {
            result = correctLocation;
        } else {
            // The returned point lies half the pointer diameter from the guess, toward the correct
            // point. For example, with diameter 40 and the guess 100 px below the correct point,
            // the angle is π/2, cheatX is 0 and cheatY is 20.
            float deltaX = guessLocation.x - correctLocation.x;
            float deltaY = guessLocation.y - correctLocation.y;
            float angleRad = (float) Math.atan2(deltaY, deltaX);
            float cheatX = (float) ((pointerDiameter / 2) * Math.cos(angleRad));
            float cheatY = (float) ((pointerDiameter / 2) * Math.sin(angleRad));
            result = new Point(guessLocation.x - cheatX, guessLocation.y - cheatY);
        }
        return result;
    }

}
