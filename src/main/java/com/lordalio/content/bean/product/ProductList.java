/*
 * Container for the lists a product page is built from, plus the raw JSON text in dataJsonString.
 * Each list is created empty, so callers can add to it at once without a null check. The static
 * saveProductList hands a JSON string to TangYuanSharedPrefUtils for storage.
 */
package com.lordalio.content.bean.product;

import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.bean.book.ReadBook;

import java.util.ArrayList;

/**<p> ProductList </p>
 * <p>文件描述：产品名称集合</p>
 */
public class ProductList {
	
	public ProductColummNames column_names = new ProductColummNames();
	
	public ArrayList<ProductCarousel> productCarousel = new ArrayList<ProductCarousel>();
	
	public ArrayList<ProductTextLink> productTextLinks = new ArrayList<ProductTextLink>();
	
	public ArrayList<ProductBook> productBooks = new ArrayList<ProductBook>();
	
	public ArrayList<ReadBook> qianlibooks = new ArrayList<ReadBook>();
	
	public ArrayList<ProductIKANBook> ikanBooks = new ArrayList<ProductIKANBook>();
	
	public ArrayList<ProductPartner> partners = new ArrayList<ProductPartner>();
	
	/**
	 * Starts null, unlike the list fields.
	 */
	public String dataJsonString;
	

	/**
	 * Keeps the response of the publication page for the next start.
	 */
	public static void saveProductList(String json) {
		TangYuanSharedPrefUtils.getInstance().saveProductList(json);
	}
}
