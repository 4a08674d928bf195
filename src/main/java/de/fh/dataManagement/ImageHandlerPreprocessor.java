package de.fh.dataManagement;

import de.fh.Constants;

import javafx.scene.image.Image;

/**
 * Adds event variants on top of ImageHandler. When ALLOW_EVENTS is set and a file prefixed "hw_"
 * (Halloween) or "cm_" (Christmas) was discovered, that file is used instead of the plain one,
 * with Halloween checked first. The store methods keep the plain name as key, so retrieveImage
 * works the same during events.
 */
public class ImageHandlerPreprocessor {
	/**
	 * Stores an image for the given path or a default image,
	 * which is the replacement of the not existing image.
	 * @param path The path to the requested image
	 * @param defaultImage The default image
	 */
	public static void storeImageOrDefault(String path, Image defaultImage) {
		
		if (Constants.ALLOW_EVENTS) {
			
			// HALLOWEEN
			if (Constants.isHalloween() && ImageHandler.discoveredImage("hw_" + path)) {
				
				ImageHandler.storeImage(path, "hw_" + path);
				return;
				
			}
			
			// CHRISTMAS
			else if (Constants.isChristmas() && ImageHandler.discoveredImage("cm_" + path)) {

				ImageHandler.storeImage(path, "cm_" + path);
				return;
				
			} 
			
		}
		
		// DEFAULT
		if (ImageHandler.discoveredImage(path)) {
			
			// Goes through this class's storeImage, which checks the events again before falling
			// back to the plain file.
			storeImage(path);
			
		} else {
			
			// The default image is stored under path as given, without scaling.
			storeImage(path, defaultImage);
			
		}
		
	}
	
	/**
	 * This method returns the requested image to the passed path.
	 * Also it takes care of special events like Christmas and Halloween.
	 * @param path The path to the image
	 * @return The requested image
	 */
	public static Image loadImage(String path) {
		
		
		// check existence
		if(!ImageHandler.discoveredImage(path)){
			// Missing names are reported and null is returned, so callers must handle null. An
			// event variant is only considered when the plain name exists.
			System.err.println("Image " + path + " doesn't exist");
			return null;
		};
		
		
		
		// EVENTS
		if (Constants.ALLOW_EVENTS) {
			
			// HALLOWEEN
			if (Constants.isHalloween() && ImageHandler.discoveredImage("hw_" + path)) {
				
				return ImageHandler.loadImage("hw_" + path);
				
			}
			
			// CHRISTMAS
			if (Constants.isChristmas() && ImageHandler.discoveredImage("cm_" + path)) {
								
				return ImageHandler.loadImage("cm_" + path);
				
			}
			
		}
		
		
		// DEFAULT
		return ImageHandler.loadImage(path);
		
	}
	
	/**
	 * This method returns the requested image to the passed path.
	 * Also it takes care of special events like Christmas and Halloween.
	 * @param path The path to the image
	 * @param neededWidth The needed width of the image
	 * @param neededHeight The needed height of the image
	 * @return The requested image
	 */
	public static Image loadImage(String path, int neededWidth, int neededHeight) {
		
		// check existence
		if(!ImageHandler.discoveredImage(path)){
			// Same rule as the one-argument overload: the plain name must exist, or the result is
			// null.
			System.err.println("Image " + path + " doesn't exist");
			return null;
		};
		
		
		
		// EVENTS
		if (Constants.ALLOW_EVENTS) {			
			
			
			// HALLOWEEN
			if (Constants.isHalloween() && ImageHandler.discoveredImage("hw_" + path)) {
				
				return ImageHandler.loadImage("hw_" + path, neededWidth, neededHeight);
				
			}
			
			// CHRISTMAS
			else if (Constants.isChristmas() && ImageHandler.discoveredImage("cm_" + path)) {
								
				return ImageHandler.loadImage("cm_" + path, neededWidth, neededHeight);
				
			}
			
		}
		
		
		// DEFAULT
		return ImageHandler.loadImage(path, neededWidth, neededHeight);
		
	}
	
	
	/**
	 * This method returns the sub images of the requested image to the passed path.
	 * Also it takes care of special events like Christmas and Halloween.
	 * @param path The path to the image
	 * @param neededColumns The needed columns of the image
	 * @param neededRows The needed rows of the image
	 * @return The requested sub images
	 */
	public static Image[] loadSubImages(String path, int neededColumns, int neededRows) {
		
		// check existence
		if(!ImageHandler.discoveredImage(path)){
			// The plain name must exist, or the result is null, even if an event variant was
			// discovered.
			System.err.println("Image " + path + " doesn't exist");
			return null;
		};
		
		
		
		
		// EVENTS
		if (Constants.ALLOW_EVENTS) {			
			
			
			// HALLOWEEN
			if (Constants.isHalloween() && ImageHandler.discoveredImage("hw_" + path)) {
				
				return ImageHandler.loadSubImages("hw_" + path, neededColumns, neededRows);
				
			}
			
			// CHRISTMAS
			else if (Constants.isChristmas() && ImageHandler.discoveredImage("cm_" + path)) {
								
				return ImageHandler.loadSubImages("cm_" + path, neededColumns, neededRows);
				
			}
			
		}
		
		
		// DEFAULT
		return ImageHandler.loadSubImages(path, neededColumns, neededRows);
		
	}
	
	/**
	 * This method returns the sub images of the requested image to the passed path.
	 * Also it takes care of special events like Christmas and Halloween.
	 * @param path The path to the image
	 * @param neededWidth The needed width for each sub image
	 * @param neededHeight The needed height for each sub image
	 * @param neededColumns The needed columns of the image
	 * @param neededRows The needed rows of the image
	 * @return The requested sub images
	 */
	public static Image[] loadSubImages(String path, int neededWidth, int neededHeight, int neededColumns, int neededRows) {
		
		// Unlike the three-argument overload, there is no existence check here. An event variant
		// is used even if the plain name is undiscovered, and an unknown name reaches ImageHandler
		// with a null URL.
		if (Constants.ALLOW_EVENTS) {			
			
			
			// HALLOWEEN
			if (Constants.isHalloween() && ImageHandler.discoveredImage("hw_" + path)) {
				
				return ImageHandler.loadSubImages("hw_" + path, neededWidth, neededHeight, neededColumns, neededRows);
				
			}
			
			// CHRISTMAS
			else if (Constants.isChristmas() && ImageHandler.discoveredImage("cm_" + path)) {
				
				return ImageHandler.loadSubImages("cm_" + path, neededWidth, neededHeight, neededColumns, neededRows);
				
			}
			
		}
		
		
		// DEFAULT
		return ImageHandler.loadSubImages(path, neededWidth, neededHeight, neededColumns, neededRows);
		
	}
	
	/**
	 * Stores the image with the given name, using the event variant if one exists.
	 * @param imageName
	 */
	public static void storeImage(String imageName){
		
		// check existence
		if(!ImageHandler.discoveredImage(imageName)){
			// An event variant is used only when the plain name is discovered too; otherwise
			// nothing is stored.
			System.err.println("Image " + imageName + " doesn't exist");
			return;
		};
		
		// EVENTS
		if (Constants.ALLOW_EVENTS) {
			
			// HALLOWEEN
			if (Constants.isHalloween() && ImageHandler.discoveredImage("hw_" + imageName)) {
				
				ImageHandler.storeImage(imageName, "hw_" + imageName);
				return;
				
			}
			
			// CHRISTMAS
			else if (Constants.isChristmas() && ImageHandler.discoveredImage("cm_" + imageName)) {

				ImageHandler.storeImage(imageName, "cm_" + imageName);
				return;
				
			} 
			
		}
		
		// DEFAULT
		ImageHandler.storeImage(imageName);
		
	}
	
	/**
	 * Every branch stores the given image unchanged, so the result is the same in any event state.
	 */
	public static void storeImage(String newName, Image image){
		
		// EVENTS
		if (Constants.ALLOW_EVENTS) {
			
			// HALLOWEEN
			if (Constants.isHalloween()) {
				
				ImageHandler.storeImage(newName, image);
				return;
				
			}
			
			// CHRISTMAS
			else if (Constants.isChristmas()) {

				ImageHandler.storeImage(newName, image);
				return;
				
			} 
			
		}
		
		// DEFAULT
		ImageHandler.storeImage(newName, image);
		
	}
	
	/**
	 * Stores the image with the given name in the given size,
	 * using the event variant if one exists.
	 * @param newName
	 * @param width
	 * @param height
	 */
	public static void storeImage(String newName, int width, int height){
		
		// EVENTS
		if (Constants.ALLOW_EVENTS) {
			
			// HALLOWEEN
			if (Constants.isHalloween() && ImageHandler.discoveredImage("hw_" + newName)) {
				
				// There is no check for the plain name here, so a discovered event variant alone
				// is enough.
				ImageHandler.storeImage(newName, "hw_" + newName, width, height);
				return;
				
			}
			
			// CHRISTMAS
			else if (Constants.isChristmas() && ImageHandler.discoveredImage("cm_" + newName)) {

				ImageHandler.storeImage(newName, "cm_" + newName, width, height);
				return;
				
			} 
			
		}
		
		// DEFAULT
		ImageHandler.storeImage(newName, width, height);
		
	}
	
	/**
	 * Splits the image with the given name into sub images and stores them,
	 * using the event variant if one exists.
	 * @param imageName
	 * @param width number of columns
	 * @param height number of rows
	 */
	public static void storeSubImages(String imageName, int width, int height){
		
		// check existence
		if(!ImageHandler.discoveredImage(imageName)){
			System.err.println("Image " + imageName + " doesn't exist");
			return;
		};

		// EVENTS
		if (Constants.ALLOW_EVENTS) {
			
			// HALLOWEEN
			if (Constants.isHalloween() && ImageHandler.discoveredImage("hw_" + imageName)) {		
				
				// The tiles are keyed by imageName plus index even when they are cut from the
				// event sheet.
				ImageHandler.storeSubImages(imageName, "hw_" + imageName, width, height);
				return;
				
			}
			
			// CHRISTMAS
			else if (Constants.isChristmas() && ImageHandler.discoveredImage("cm_" + imageName)) {

				ImageHandler.storeSubImages(imageName, "cm_" + imageName, width, height);
				return;
				
			} 
			
		}
		// DEFAULT
		ImageHandler.storeSubImages(imageName, width, height);
		
	}
	
	
	/**
	 * Splits the image with the given name into sub images of the given size
	 * and stores them, using the event variant if one exists.
	 * @param imageName
	 * @param neededWidth width of each sub image
	 * @param neededHeight height of each sub image
	 * @param width number of columns
	 * @param height number of rows
	 */
	public static void storeSubImages(String imageName, int neededWidth, int neededHeight, int width, int height){
		
		// EVENTS
		if (Constants.ALLOW_EVENTS) {
			
			// HALLOWEEN
			if (Constants.isHalloween() && ImageHandler.discoveredImage("hw_" + imageName)) {		
				
				ImageHandler.storeSubImages(imageName, "hw_" + imageName, neededWidth, neededHeight, width, height);
				return;
				
			}
			
			// CHRISTMAS
			else if (Constants.isChristmas() && ImageHandler.discoveredImage("cm_" + imageName)) {

				ImageHandler.storeSubImages(imageName, "cm_" + imageName, neededWidth, neededHeight, width, height);
				return;
				
			} 
			
		}
		
		// DEFAULT
		ImageHandler.storeSubImages(imageName, neededWidth, neededHeight, width, height);
	
	}
	
	/**
	 * Returns the stored image with the given name.
	 * @param imageName
	 * @return
	 */
	public static Image retrieveImage(String imageName){
		// Returns null for names that were not stored. The event choice was already made when the
		// image was stored.
		return ImageHandler.retrieveImage(imageName);
	}
		
}
