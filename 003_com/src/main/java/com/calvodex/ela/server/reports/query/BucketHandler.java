/*
 * Lets aggregation result code read a terms bucket or a histogram bucket through one set of
 * accessors. The constructor records which kind it got, and each accessor dispatches on that flag.
 */
package com.calvodex.ela.server.reports.query;

import org.elasticsearch.search.aggregations.Aggregations;
import org.elasticsearch.search.aggregations.bucket.histogram.Histogram;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;

public class BucketHandler 
{
	private static final int TERMS = 1;
	private static final int HISTOGRAM = 2;
	private int type = 1;//default terms
	Terms.Bucket terms = null;
	Histogram.Bucket histo = null;
	
	/**
	 * Anything that is not a Terms.Bucket is cast to Histogram.Bucket, so a bucket of another type
	 * throws ClassCastException here.
	 */
	public BucketHandler(Object bucket){
		if(bucket instanceof Terms.Bucket){
			terms = (Terms.Bucket) bucket;	
			type = TERMS;
		}else{
			histo = (Histogram.Bucket) bucket;
			type = HISTOGRAM;
		}
	}
	public Aggregations getAggregations(){
		if(type == TERMS){
			return terms.getAggregations();
		}else{
			return histo.getAggregations();
		}
	}
	public String getKeyAsString(){
		if(type == TERMS){
			return terms.getKeyAsString();
		}else{
			return histo.getKeyAsString();
		}
	}
	
	/**
	 * A terms key is cast directly to String, while a histogram key is converted with
	 * String.valueOf.
	 */
	public String getKey(){
		if(type == TERMS){
			return (String)terms.getKey();
		}else{
			return String.valueOf(histo.getKey());
		}
	}
	
	public Object getDocCount(){
		if(type == TERMS){
			return terms.getDocCount();
		}else{
			return histo.getDocCount();
		}
	}
}
