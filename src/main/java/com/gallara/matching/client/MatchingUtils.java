package com.gallara.matching.client;

import com.google.common.base.Preconditions;
import com.gallara.matching.FeaturesExtractor;
import com.gallara.matching.ImageFeatures;
import com.gallara.matching.ImageFeaturesSequence;
import com.gallara.matching.ImagePreprocessor;
import com.gallara.matching.ImagePreprocessorSettings;
import com.gallara.matching.ImageView;
import com.gallara.matching.InvalidBinaryDataException;
import com.gallara.matching.Quadrangle;

/**
 * Factory methods for creating matching components.
 */
public final class MatchingUtils {
    static {
        // Initialize MatchingClientJNILoader so that the native library gets loaded.
        try {
            // The one-argument forName initializes the class, which runs its static loading block.
            // A failed native load propagates as an Error and is not caught here, so MatchingUtils
            // fails to initialize too. ClassNotFoundException only means the class is missing from
            // the classpath.
            Class.forName("com.gallara.matching.client.MatchingClientJNILoader");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates an {@link ImagePreprocessor} instance.
     * @param settingsName the preprocessor settings name.
     * @return an {@link ImagePreprocessor} instance.
     */
    public static ImagePreprocessor newImagePreprocessor(String settingsName) {
        // Settings are resolved as classpath resources under "/data".
        return new ImagePreprocessor(new ResourceLoader("/data"), settingsName);
    }

    /**
     * Creates a {@link FeaturesExtractor} instance.
     * @param settingsName the feature extractor settings name.
     * @return a {@link FeaturesExtractor} instance.
     */
    public static FeaturesExtractor newFeaturesExtractor(String settingsName) {
        // Settings are resolved as classpath resources under "/data".
        return new FeaturesExtractor(new ResourceLoader("/data"), settingsName);
    }

    /**
     * Creates an {@link ImageView} instance.
     * @param encodedImage the encoded image bytes.
     * @return an {@link ImageView} instance.
     * @throws InvalidBinaryDataException if the encoded image bytes are invalid.
     */
    public static ImageView newImageView(byte[] encodedImage) throws InvalidBinaryDataException {
        // Any Exception from the constructor, checked or unchecked, becomes the checked
        // InvalidBinaryDataException with the original as its cause. Errors are not caught.
        try {
            return new ImageView(encodedImage);
        } catch (Exception e) {
            throw new InvalidBinaryDataException("Invalid image data", e);
        }
    }

    /**
     * Creates an {@link ImageView} instance.
     * @param imageBytes the raw image bytes.
     * @param width the image width.
     * @param height the image height.
     * @param bytesPerRow the bytes per row.
     * @return an {@link ImageView} instance.
     * @throws InvalidBinaryDataException if the raw image bytes are invalid.
     */
    public static ImageView newImageView(byte[] imageBytes, int width, int height, int bytesPerRow)
            throws InvalidBinaryDataException {
        // Same wrapping rule. width, height and bytesPerRow are passed on without checks here.
        try {
            return new ImageView(imageBytes, width, height, bytesPerRow);
        } catch (Exception e) {
            throw new InvalidBinaryDataException("Invalid image data", e);
        }
    }

    /**
     * Creates an {@link ImageView} instance.
     * @param imageBytes the raw image bytes.
     * @param offset the start offset of the image data.
     * @param width the image width.
     * @param height the image height.
     * @param bytesPerRow the bytes per row.
     * @return an {@link ImageView} instance.
     * @throws InvalidBinaryDataException if the raw image bytes are invalid.
     */
    public static ImageView newImageView(byte[] imageBytes, int offset, int width, int height, int bytesPerRow)
            throws InvalidBinaryDataException {
        // offset is where the image data starts inside imageBytes. Same wrapping rule.
        try {
            return new ImageView(imageBytes, offset, width, height, bytesPerRow);
        } catch (Exception e) {
            throw new InvalidBinaryDataException("Invalid image data", e);
        }
    }

    /**
     * Creates an {@link ImagePreprocessorSettings} instance.
     * @param cropQuadrangle the manual crop quadrangle.
     * @return an {@link ImagePreprocessorSettings} instance.
     */
    public static ImagePreprocessorSettings newImagePreprocessorSettings(Quadrangle cropQuadrangle) {
        // A null quadrangle fails at once with a NullPointerException rather than later inside the
        // preprocessor.
        Preconditions.checkNotNull(cropQuadrangle, "Argument 'cropQuadrangle' cannot be null");
        ImagePreprocessorSettings ips = new ImagePreprocessorSettings();
        ips.setCropQuadrangle(cropQuadrangle);
        return ips;
    }

    /**
     * Creates an {@link ImageFeatures} instance.
     * @param featuresData the raw features data.
     * @return an {@link ImageFeatures} instance.
     * @throws InvalidBinaryDataException if the raw features data is invalid.
     */
    public static ImageFeatures newImageFeatures(byte[] featuresData) throws InvalidBinaryDataException {
        // Same wrapping rule as newImageView.
        try {
            return new ImageFeatures(featuresData);
        } catch (Exception e) {
            throw new InvalidBinaryDataException("Invalid features data", e);
        }
    }

    /**
     * Creates an {@link ImageFeaturesSequence} instance.
     * @param featuresData the raw features data.
     * @return an {@link ImageFeaturesSequence} instance.
     * @throws InvalidBinaryDataException if the raw features data is invalid.
     */
    public static ImageFeaturesSequence newImageFeaturesSequence(byte[] featuresData) throws InvalidBinaryDataException {
        // Same wrapping rule as newImageView.
        try {
            return new ImageFeaturesSequence(featuresData);
        } catch (Exception e) {
            throw new InvalidBinaryDataException("Invalid features data", e);
        }
    }

    /**
     * Static factory methods only.
     */
    private MatchingUtils() {
        // Empty
    }
}
