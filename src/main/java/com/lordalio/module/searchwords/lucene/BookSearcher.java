/*
 * Runs a full-text search over the shared index and keeps only hits from one book, returning
 * highlighted title and content with the chapter id for each. The phrase is parsed against both
 * the contents and title fields. A reader and searcher are opened for each call and closed in
 * finally. Parse or I/O errors are printed, and the list gathered so far is returned.
 */
package com.lordalio.module.searchwords.lucene;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.util.Version;

public class BookSearcher {
	private String logTag = LuceneIndexer.class.getSimpleName();

	// search single book
	public List<SearchResult> search(String searchPhrase,long localBookId){
		List<SearchResult> results = new ArrayList<SearchResult>();
		try {
			String[] fields = new String[]{LuceneConfig.contentsField,LuceneConfig.titleField};
			String[] queries = new String[]{searchPhrase,searchPhrase};

			IndexReader reader = LuceneConfig.openReader();
			IndexSearcher searcher = new IndexSearcher(reader);
			try {
			StandardAnalyzer analyzer = LuceneConfig.getAnalyzer();
			BooleanClause.Occur[] occurs = new BooleanClause.Occur[]{BooleanClause.Occur.SHOULD,BooleanClause.Occur.SHOULD};
			// Both clauses are SHOULD, so a document matches when the phrase hits either field,
			// and it scores higher when it hits both.
			Query query = MultiFieldQueryParser.parse(Version.LUCENE_36, queries, fields,occurs,analyzer);
			// The 100-hit cap applies across every book in the index before the book filter below,
			// so a book whose matches rank lower returns fewer results or none.
			TopDocs topDocs = searcher.search(query, 100);
			for (int i = 0; i < topDocs.scoreDocs.length; i++) {
				Document document = searcher.doc(topDocs.scoreDocs[i].doc);
				if(!document.get(LuceneConfig.localBookIdField).equals(localBookId+"") )
					continue;
				String topicContent = document.get(LuceneConfig.contentsField);
				String topicTitle = document.get(LuceneConfig.titleField);
				String highTopicContent = HighlightUtil.highlight(query, topicContent, 100,searchPhrase);
				String highTopicTitle = HighlightUtil.highlight(query, topicTitle, 100,searchPhrase);
				SearchResult result = new SearchResult();
				result.content = highTopicContent;
				result.title = highTopicTitle;
				String bookId = document.get(LuceneConfig.localBookIdField);
				result.chapterId = document.get(LuceneConfig.localChapterIdField);
				String path = document.get(LuceneConfig.pathField);
				results.add(result);
			}
			} finally {
				searcher.close();
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return results;
	}
}
