/*
 * Keeps a static registry of image files found under Constants.IMAGE_PATH, each mapped from its
 * file name without the last extension to a file: URL, and a separate cache of decoded JavaFX
 * images keyed by a caller-chosen name. initialize must run first, because every load and store
 * method resolves its name through the registry before building an Image. Loaded images can be
 * cached, cut into row-major tiles cached as name plus index, or returned directly. The other
 * static helpers rework pixels through ARGB IntBuffers: recoloring transparent areas, turning or
 * mirroring, overlaying one image on another, forcing opacity and writing PNG files.
 */
package de.fh.dataManagement;

import de.fh.Constants;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.Hashtable;

import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.PixelReader;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.image.WritablePixelFormat;
import javafx.scene.paint.Color;

import javax.imageio.ImageIO;

/**
 * This class is responsible for loading images from the resources.
 * 
 * call initialize(); to discover all image resources
 * 
 * you can retrieveImage(String); to get an loaded image
 * you can loadImage(String); to load an image without storage
 */
public final class ImageHandler
{
	/**
	 * Maps a resource name to a file: URL string; filled only by discoverRes and read by every
	 * load and store method.
	 */
	private static Hashtable<String, String> allResources = new Hashtable<>();
	/**
	 * Decoded images under the names given to the store methods; entries stay until released or
	 * removed.
	 */
	private static Hashtable<String, Image> images = new Hashtable<>();

	/**
	 * No instances: all state is static and shared by every caller.
	 */
	private ImageHandler()
	{

	}

	/**
	 * Must run before any load or store, since those look names up in allResources; calling it
	 * again adds or overwrites entries without clearing old ones.
	 */
	public static void initialize()
	{
		discoverRes(new File(Constants.IMAGE_PATH));
	}

	/**
	 * Recursively registers every file below the given directory under its
	 * name without extension.
	 * 
	 * @param da
	 *          the directory to search
	 */
	private static void discoverRes(File da)
	{
		// A path that is not a directory, such as a plain file or a missing path, registers
		// nothing.
		if (da.isDirectory())
		{
			File[] dateien = da.listFiles();
			for (File file : dateien)
			{
				if (file.isFile())
				{
					// Drops only the last extension: "tree.big.png" splits into tree, big and png,
					// and the loop rebuilds "tree.big".
					String[] splitted = file.getName().split("\\.");
					String filename = "";
					for (int j = 0; j < splitted.length - 1; j++)
					{
						filename += (j > 0 ? "." : "") + splitted[j];
					}
					// The file: prefix turns the path into a URL string the Image constructor
					// accepts; two files with the same base name in different folders share a key,
					// so the one visited later overwrites the earlier.
					allResources.put(filename, "file:"+file.getPath());
				}
				else if (file.isDirectory())
				{
					// Subfolders are searched depth first, but their files are still keyed by base
					// name alone, without the folder.
					discoverRes(file);
				}
			}
		}
	}

	/**
	 * Decodes every discovered resource at the default size and caches it under its own name, so
	 * memory grows with the number of files found.
	 */
	public static void storeAllImages()
	{
		for (String imageName : allResources.keySet())
		{
			storeImage(imageName);
		}
	}

	/**
	 * checks if image is discovered
	 * 
	 * @param image
	 * @return
	 */
	public static boolean discoveredImage(String image)
	{
		return allResources.containsKey(image);
	}

	/**
	 * checks if image is loaded
	 * 
	 * @param image
	 * @return
	 */
	public static boolean hasImage(String image)
	{
		return images.containsKey(image);
	}

	protected static void removeImage(String image)
	{
		images.remove(image);
	}

	/**
	 * loads an image from the Resources
	 * 
	 * @param path
	 *          to the Resource
	 * @return
	 */
	protected static Image loadImage(String path)
	{
		// Scales to Constants.IMAGE_WIDTH by IMAGE_HEIGHT without keeping the aspect ratio and
		// without smooth filtering; the result is not cached.
		return new Image(allResources.get(path), Constants.IMAGE_WIDTH, Constants.IMAGE_HEIGHT, false, false);
	}

	/**
	 * loads an image from the Resources
	 * 
	 * @param path
	 *          to the Resource
	 * @return
	 */
	protected static Image loadImage(String path, int width, int height)
	{
		return new Image(allResources.get(path), width, height, false, false);
	}

	/**
	 * loads an image and splits it into sub images
	 * 
	 * @param path
	 * @param width
	 *          number of columns
	 * @param height
	 *          number of rows
	 * @return
	 */
	protected static Image[] loadSubImages(String path, int width, int height)
	{
		// Decodes at natural size, so each tile is the image size divided by the column and row
		// counts.
		return createSubImages(new Image(allResources.get(path)), width, height);
	}

	protected static Image[] loadSubImages(String path, int neededWiddth, int neededHeight, int width, int height)
	{
		// Scales the whole sheet to columns times tile size first, so every tile comes out exactly
		// neededWiddth by neededHeight: 32 by 32 tiles in 4 columns and 2 rows load the sheet at
		// 128 by 64.
		return createSubImages(loadImage(path, width * neededWiddth, height * neededHeight), width, height);
	}

	/**
	 * Cuts the image into width columns and height rows and returns the tiles row by row, so a
	 * tile's index is row * width + column.
	 */
	public static Image[] createSubImages(Image image, int width, int height)
	{
		Image[] result = new Image[width * height];

		// Tile size is truncated: a 100 by 60 image in 3 columns and 2 rows gives 33 by 30 tiles,
		// and the last pixel column is never copied.
		int iWidth = (int) (image.getWidth() / width);
		int iHeight = (int) (image.getHeight() / height);

		PixelReader reader = image.getPixelReader();

		int imageIndex = 0;
		for (int h = 0; h < height; h++)
		{

			for (int w = 0; w < width; w++)
			{
				WritableImage wImage = new WritableImage(iWidth, iHeight);
				PixelWriter writer = wImage.getPixelWriter();

				// cpy img pixels
				IntBuffer buffer = IntBuffer.allocate(iWidth * iHeight);
				WritablePixelFormat<IntBuffer> wpf = PixelFormat.getIntArgbInstance();
				// Reads this tile's rectangle as ARGB ints with a stride of one tile width, then
				// the next call writes it at the new image's origin.
				reader.getPixels(w * iWidth, h * iHeight, iWidth, iHeight, wpf, buffer, iWidth);

				writer.setPixels(0, 0, iWidth, iHeight, wpf, buffer, iWidth);

				result[imageIndex] = wImage;
				imageIndex++;
			}
		}

		return result;
	}

	protected static void storeImage(String path)
	{
		// Caches the resource under its own name at the default size.
		storeImage(path, path);
	}

	protected static void storeImage(String name, String path)
	{
		// The cache key may differ from the resource looked up, so a variant file can stand in
		// under the base name; an entry with that name is replaced.
		images.put(name, new Image(allResources.get(path), Constants.IMAGE_WIDTH, Constants.IMAGE_HEIGHT, false, false));
	}

	protected static void storeImage(String name, Image image)
	{
		// Caches an already built image as is, without consulting the registry.
		images.put(name, image);
	}

	protected static void storeImage(String path, int width, int height)
	{
		storeImage(path,path,width,height);
	}

	protected static void storeImage(String name, String path, int width, int height)
	{
		// Decodes at the given size, ignoring the aspect ratio.
		images.put(name, new Image(allResources.get(path), width, height, false, false));
	}

	protected static void storeSubImages(String path, int width, int height)
	{
		storeSubImages(path, path ,width, height);
	}

	protected static void storeSubImages(String name, String path, int width, int height)
	{
		// Each tile is cached as name followed by its index: name coin in 2 columns and 2 rows
		// stores coin0 to coin3, row by row.
		Image[] subImages = createSubImages(new Image(allResources.get(path)), width, height);

		for (int i = 0; i < subImages.length; i++)
		{
			images.put(name + i, subImages[i]);
		}
	}

	protected static void storeSubImages(String path, int neededWiddth, int neededHeight, int width, int height)
	{
		storeSubImages(path, path, neededWiddth, neededHeight, width, height);
	}

	protected static void storeSubImages(String name, String path, int neededWiddth, int neededHeight, int width, int height)
	{
		// Same keys as the other overload, but the sheet is scaled first so every tile is
		// neededWiddth by neededHeight.
		Image[] subImages = createSubImages(loadImage(path, width * neededWiddth, height * neededHeight), width, height);

		for (int i = 0; i < subImages.length; i++)
		{
			images.put(name + i, subImages[i]);
		}		
	}

	protected static Image retrieveImage(String name)
	{
		// Returns null for a name never stored or already released; nothing is loaded on demand.
		return images.get(name);
	}

	/**
	 * loaded images are a great use of memory so you might release / unload them
	 * if needet
	 * 
	 * @param name
	 */
	protected static void releaseImage(String name)
	{
		// Only drops the cache entry; the registry keeps the name, so the image can be stored
		// again later.
		images.remove(name);
	}

	/**
	 * color the transparent parts of the given image
	 * 
	 * @param image
	 * @param color
	 * @return
	 */
	public static Image colorTransparency(Image image, Color color)
	{
		// Copies the image unchanged, then paints only pixels whose alpha is exactly 0 with the
		// given color, including that color's own alpha; partly transparent pixels stay as they
		// were.
		int iWidth = (int) image.getWidth();
		int iHeight = (int) image.getHeight();

		PixelReader reader = image.getPixelReader();

		WritableImage wImage = new WritableImage(iWidth, iHeight);
		PixelWriter writer = wImage.getPixelWriter();

		// cpy img pixels
		IntBuffer buffer = IntBuffer.allocate(iWidth * iHeight);
		WritablePixelFormat<IntBuffer> wpf = PixelFormat.getIntArgbInstance();
		reader.getPixels(0, 0, iWidth, iHeight, wpf, buffer, iWidth);

		writer.setPixels(0, 0, iWidth, iHeight, wpf, buffer, iWidth);

		for (int i = 0; i < iWidth * iHeight; i++)
		{
			int pixel = buffer.array()[i];
			// Alpha sits in the top byte of an ARGB int; the mask undoes the sign extension of >>,
			// so 0x80FF0000 gives 128 rather than a negative value.
			int a = (pixel >> 24) & 0xFF;

			// on transparency
			if (a == 0)
			{
				// The buffer is row-major with stride iWidth, so index 7 in a 5-wide image is x 2,
				// y 1.
				int w = i % iWidth;
				int h = i / iWidth;

				writer.setColor(w, h, color);
			}
		}

		return wImage;
	}

	/**
	 * color the fully transparent parts of the given image and make the
	 * partly transparent parts keep their color and alpha
	 * 
	 * @param image
	 * @param color
	 * @return
	 */
	public static Image addColorToTransparency(Image image, Color color)
	{
		// Unlike colorTransparency, fully transparent pixels get the color's red, green and blue
		// at full opacity, whatever the color's own alpha.
		int iWidth = (int) image.getWidth();
		int iHeight = (int) image.getHeight();

		PixelReader reader = image.getPixelReader();

		WritableImage wImage = new WritableImage(iWidth, iHeight);
		PixelWriter writer = wImage.getPixelWriter();

		// cpy img pixels
		IntBuffer buffer = IntBuffer.allocate(iWidth * iHeight);
		WritablePixelFormat<IntBuffer> wpf = PixelFormat.getIntArgbInstance();
		reader.getPixels(0, 0, iWidth, iHeight, wpf, buffer, iWidth);

		writer.setPixels(0, 0, iWidth, iHeight, wpf, buffer, iWidth);

		for (int i = 0; i < iWidth * iHeight; i++)
		{
			int pixel = buffer.array()[i];
			int a = (pixel >> 24) & 0xFF;

			// skip opaque pixels
			if (a == 255)
				continue;

			int w = i % iWidth;
			int h = i / iWidth;

			double ra = 0;
			double rr = 0;
			double rg = 0;
			double rb = 0;

			// Partly transparent pixels are rebuilt from their own channels, scaled from 0-255 to
			// 0-1, so they keep color and alpha.
			if (a != 0)
			{
				ra = a / 255d;
				rr = ((pixel >> 16) & 0xFF) / 255d;
				rg = ((pixel >> 8) & 0xFF) / 255d;
				rb = ((pixel >> 0) & 0xFF) / 255d;
			}
			else
			{
				ra = 1;
				rr = color.getRed();
				rg = color.getGreen();
				rb = color.getBlue();
			}

			writer.setColor(w, h, Color.color(rr, rg, rb, ra));
		}

		return wImage;
	}

	private static Image turnImage(Image image, String dir)
	{
		int iWidth = (int) image.getWidth();
		int iHeight = (int) image.getHeight();

		// a turned image swaps width and height
		WritableImage wimg = dir.startsWith("turn") ? new WritableImage(iHeight, iWidth) : new WritableImage(iWidth, iHeight);
		PixelWriter writer = wimg.getPixelWriter();
		PixelReader reader = image.getPixelReader();

		// turn dat!
		switch (dir)
		{
			case "turnRight":
				for (int w = 0; w < iHeight; w++)
				{
					for (int h = 0; h < iWidth; h++)
					{
						// Clockwise turn: target (x, y) takes source (y, height - 1 - x); in a 3
						// by 2 image the bottom-left pixel becomes the top-left of the 2 by 3
						// result.
						writer.setColor(w, h, reader.getColor(h, iHeight - 1 - w));
					}
				}
				break;
			case "turnLeft":
				for (int w = 0; w < iHeight; w++)
				{
					for (int h = 0; h < iWidth; h++)
					{
						// Counterclockwise turn: target (x, y) takes source (width - 1 - y, x), so
						// the source top-right pixel lands at the top-left.
						writer.setColor(w, h, reader.getColor(iWidth - 1 - h, w));
					}
				}
				break;
			case "invertH":
				for (int w = 0; w < iWidth; w++)
				{
					for (int h = 0; h < iHeight; h++)
					{
						// Mirrors left to right: each column takes the one at the same distance
						// from the other edge.
						writer.setColor(w, h, reader.getColor(iWidth - 1 - w, h));
					}
				}
				break;
			case "invertV":
				for (int w = 0; w < iWidth; w++)
				{
					for (int h = 0; h < iHeight; h++)
					{
						// Mirrors top to bottom the same way, row by row.
						writer.setColor(w, h, reader.getColor(w, iHeight - 1 - h));
					}
				}
				break;
		}

		return wimg;
	}

	public static Image turnRight(Image image)
	{
		return turnImage(image, "turnRight");
	}

	public static Image turnLeft(Image image)
	{
		return turnImage(image, "turnLeft");
	}

	public static Image invertHorizontally(Image image)
	{
		return turnImage(image, "invertH");
	}

	public static Image invertVertically(Image image)
	{
		return turnImage(image, "invertV");
	}

	public static Image mergeImages(Image image1, Image image2)
	{
		return mergeImages(image1, image2, 0, 0);
	}

	/**
	 * image2 replaces the covered area of a copy of image1 pixel for pixel, transparent pixels
	 * included, so nothing of image1 shows through there.
	 */
	public static Image mergeImages(Image image1, Image image2, int xOffset, int yOffset)
	{

		int iWidth = (int) image1.getWidth();
		int iHeight = (int) image1.getHeight();
		int iWidth2 = (int) image2.getWidth();
		int iHeight2 = (int) image2.getHeight();

		if (iWidth < iWidth2 && iHeight < iHeight2)
			throw new IllegalArgumentException("image2 is too large");
		// The overlay must lie fully inside image1: a 10 by 10 overlay on a 32 by 32 base allows
		// offsets 0 to 22.
		if (xOffset < 0 || yOffset < 0 || xOffset + iWidth2 > iWidth || yOffset + iHeight2 > iHeight)
			throw new IllegalArgumentException("invalid offset");

		// Works on a copy of image1, so neither input image is changed.
		WritableImage wImage = new WritableImage(image1.getPixelReader(), iWidth, iHeight);
		PixelWriter writer = wImage.getPixelWriter();
		WritablePixelFormat<IntBuffer> wpf = PixelFormat.getIntArgbInstance();

		IntBuffer buffer = IntBuffer.allocate(iWidth * iHeight);
		PixelReader reader = wImage.getPixelReader();

		reader.getPixels(0, 0, iWidth, iHeight, wpf, buffer, iWidth);

		IntBuffer buffer2 = IntBuffer.allocate(iWidth2 * iHeight2);
		PixelReader reader2 = image2.getPixelReader();

		reader2.getPixels(0, 0, iWidth2, iHeight2, wpf, buffer2, iWidth2);

		writer.setPixels(xOffset, yOffset, iWidth2, iHeight2, wpf, buffer2, iWidth2);

		return wImage;
	}

	public static Image createImage(Color color, int width, int height)
	{
		WritableImage wimg = new WritableImage(width, height);
		PixelWriter writer = wimg.getPixelWriter();

		// fill with the color
		for (int w = 0; w < width; w++)
		{
			for (int h = 0; h < height; h++)
			{
				writer.setColor(w, h, color);
			}
		}

		return wimg;
	}

	public static WritableImage mergeImagesWithTransparency(Image image1, Image image2)
	{
		return mergeImagesWithTransparency(image1, image2, 0, 0);
	}

	/**
	 * Only overlay pixels with nonzero alpha are written, each replacing the base pixel outright;
	 * there is no blending, so half-transparent pixels overwrite the base too.
	 */
	public static WritableImage mergeImagesWithTransparency(Image image1, Image image2, int xOffset, int yOffset)
	{
		int iWidth = (int) image1.getWidth();
		int iHeight = (int) image1.getHeight();
		int iWidth2 = (int) image2.getWidth();
		int iHeight2 = (int) image2.getHeight();

		if (iWidth < iWidth2 && iHeight < iHeight2)
			throw new IllegalArgumentException("image2 is too large");
		if (xOffset < 0 || yOffset < 0 || xOffset + iWidth2 > iWidth || yOffset + iHeight2 > iHeight)
			throw new IllegalArgumentException("invalid offset");

		WritableImage wImage = new WritableImage(image1.getPixelReader(), iWidth, iHeight);
		PixelWriter writer = wImage.getPixelWriter();
		WritablePixelFormat<IntBuffer> wpf = PixelFormat.getIntArgbInstance();

		IntBuffer buffer = IntBuffer.allocate(iWidth * iHeight);
		PixelReader reader = wImage.getPixelReader();

		reader.getPixels(0, 0, iWidth, iHeight, wpf, buffer, iWidth);

		IntBuffer buffer2 = IntBuffer.allocate(iWidth2 * iHeight2);
		PixelReader reader2 = image2.getPixelReader();

		reader2.getPixels(0, 0, iWidth2, iHeight2, wpf, buffer2, iWidth2);

		for (int i = 0; i < buffer2.limit(); i++)
		{
			int color = buffer2.array()[i];
			int a = (color >> 24) & 0xFF;

			if (a != 0)
			{
				// map the pixel of image2 to its position in image1
				int x = xOffset + i % iWidth2;
				// Overlay index i is row-major in image2: with iWidth2 of 4, i = 6 is column 2,
				// row 1, then shifted by the offsets and re-indexed with image1's width.
				int y = yOffset + i / iWidth2;
				buffer.put(y * iWidth + x, color);
			}
		}

		// All changes go to the buffer first and are written back in one call.
		writer.setPixels(0, 0, iWidth, iHeight, wpf, buffer, iWidth);

		return wImage;
	}

	public static Image removeTransparency(Image image)
	{
		int iWidth = (int) image.getWidth();
		int iHeight = (int) image.getHeight();

		WritableImage wImage = new WritableImage(image.getPixelReader(), iWidth, iHeight);
		PixelWriter writer = wImage.getPixelWriter();
		WritablePixelFormat<IntBuffer> wpf = PixelFormat.getIntArgbInstance();

		IntBuffer buffer = IntBuffer.allocate(iWidth * iHeight);
		PixelReader reader = wImage.getPixelReader();

		reader.getPixels(0, 0, iWidth, iHeight, wpf, buffer, iWidth);

		for (int i = 0; i < buffer.limit(); i++)
		{
			int color = buffer.array()[i];
			// Setting the top byte to 0xFF makes every pixel fully opaque while keeping its RGB
			// bits, so formerly invisible pixels show whatever color they held.
			color = color | 0xFF000000;
			buffer.put(i, color);
		}

		writer.setPixels(0, 0, iWidth, iHeight, wpf, buffer, iWidth);

		return wImage;
	}

	public static void imageToFile(Image image, File file)
	{
		int iWidth = (int) image.getWidth();
		int iHeight = (int) image.getHeight();

		PixelReader pixelReader = image.getPixelReader();
		BufferedImage bufferedImage = new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_ARGB);

		for (int x = 0; x < iWidth; x++)
		{
			for (int y = 0; y < iHeight; y++)
			{
				// Copies each pixel's ARGB value into a BufferedImage of the same layout so
				// ImageIO can encode it.
				bufferedImage.setRGB(x, y, pixelReader.getArgb(x, y));
			}
		}

		try
		{
			// A write failure is only printed; the caller gets no signal that the file was not
			// written.
			ImageIO.write(bufferedImage, "PNG", file);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
