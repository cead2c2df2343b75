package com.calvodex.ela.server.reports.query;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHitField;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.aggregations.Aggregation;
import org.elasticsearch.search.aggregations.bucket.MultiBucketsAggregation;
import org.elasticsearch.search.aggregations.metrics.NumericMetricsAggregation;
import org.elasticsearch.search.aggregations.metrics.tophits.TopHits;

/**
 * Reads one named sub-aggregation of a report query the same way whatever it turned out to be:
 * a bucket aggregation (terms or histogram, read through getBuckets), the top hit that carries the
 * data field (ReportsQueryBuilder asks for one hit with the field as field data), or a single
 * value metric. A null aggregation, as a leaf bucket gives, is empty and has no value.
 */
public class AggregationHandler
{
	private final Aggregation aggregation;

	public AggregationHandler(Aggregation aggregation)
	{
		this.aggregation = aggregation;
	}

	/**
	 * The buckets of a bucket aggregation, in the order the search returned them; an empty
	 * collection for anything else.
	 */
	public Collection<?> getBuckets()
	{
		if (aggregation instanceof MultiBucketsAggregation)
		{
			return ((MultiBucketsAggregation) aggregation).getBuckets();
		}
		return Collections.emptyList();
	}

	/**
	 * True when the aggregation is not a bucket aggregation, that is, there is no further level
	 * of groups below it.
	 */
	public boolean isEmpty()
	{
		return !(aggregation instanceof MultiBucketsAggregation);
	}

	public boolean isHits()
	{
		return aggregation instanceof TopHits;
	}

	/**
	 * For a top hit, the first field value of the first hit (the report's data field); for a
	 * single value metric, its value as text. Null otherwise or when there is no hit.
	 */
	public String getValue()
	{
		if (aggregation instanceof TopHits)
		{
			SearchHits hits = ((TopHits) aggregation).getHits();
			if (hits == null || hits.getHits().length == 0)
			{
				return null;
			}
			SearchHit hit = hits.getHits()[0];
			if (hit.getFields() == null || hit.getFields().isEmpty())
			{
				return null;
			}
			Iterator<SearchHitField> fields = hit.getFields().values().iterator();
			Object value = fields.next().getValue();
			return value == null ? null : value.toString();
		}
		if (aggregation instanceof NumericMetricsAggregation.SingleValue)
		{
			return String.valueOf(((NumericMetricsAggregation.SingleValue) aggregation).value());
		}
		return null;
	}
}
