package com.calvodex.ela.server.importlog.schedules;

import com.adventnet.sa.server.util.CommonUtil;
import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;
import com.zoho.za.dae.deletion.DeleteFromES;

import java.util.Calendar;
import java.util.logging.Logger;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.RangeQueryBuilder;
import org.elasticsearch.index.query.TermQueryBuilder;

/**
 * Daily task that removes throwaway imports older than the configured short-term period from ES.
 */
public class DeleteAfterRetention implements Task {

  private static final Logger LOGGER = Logger.getLogger(DeleteAfterRetention.class.getName());
  private static final String SHORT_TERM_IMPORT_PERIOD = "ShortTermImportPeriod";
  private static final long  DEFAULT_SHORT_TERM_IMPORT_PERIOD = 2L;
  private static final long SCROLL_TIME_VALUE = 60000L;
  private static final int MAX_SEARCH_HITS = 10000;
  
  @Override
  public void executeTask(TaskContext taskContext) throws TaskExecutionException {
    LOGGER.info("IMPLOG : Daily Import log db delete called at " + System.currentTimeMillis());

    LOGGER.info("IMPLOG : Daily Import log short term import delete called at " + System.currentTimeMillis());
    deleteShortTermImports();
    LOGGER.info("IMPLOG : Daily Import log short term import delete completed at " + System.currentTimeMillis());
  }

  @Override
  public void stopTask() throws TaskExecutionException {
  }

  /**
   * Deleting short term imports(throwaway) from ES.
   */
  private void deleteShortTermImports() {
    try {
      //Fetching shortTermImportPeriod from sysConfig
      Long shortTermImportPeriod = getShortTermImportPeriod();
      //Calculating timestamp for shortTermImportPeriod
      Long shortTermImportPeriodInMillis = getCalendarDay((int) shortTermImportPeriod.longValue()).getTimeInMillis();

      //Creating query which fetches imports whose IMPORTED_TIME is below the calculated value and that  are set as a throw-away
      RangeQueryBuilder timeRangeQueryBuilder = QueryBuilders.rangeQuery("IMPORTED_TIME").lte(shortTermImportPeriodInMillis);
      TermQueryBuilder throwAwayQuery = QueryBuilders.termQuery("IS_THROWAWAY", true);
      // Both conditions must hold, so imports not marked throwaway are never removed here.
      BoolQueryBuilder resultQuery = QueryBuilders.boolQuery().must(throwAwayQuery).must(timeRangeQueryBuilder);

      //deleting the fetched imports
      if (!new DeleteFromES().deleteByQuery(resultQuery)) {
        LOGGER.info("IMPLOG : Daily short term import ES delete failed - ");
      }
    } catch (Exception e) {
      // Failures are only logged. The task itself never fails.
      LOGGER.info("IMPLOG : Daily short term import  delete failed - " + e.getMessage());
    }
  }

  /**
   * Fetches shortTermImportPeriod from sysConfig
   *
   * @return returns  shortTermImportPeriod if found in sysConfig else return default import period of 2 days
   */
  private long getShortTermImportPeriod() {
    Object obj = CommonUtil.getSysConfiguration(SHORT_TERM_IMPORT_PERIOD);
    // The setting must be a numeric String. Otherwise parsing or the cast throws, and the caller
    // logs it and skips the delete.
    return obj == null ? DEFAULT_SHORT_TERM_IMPORT_PERIOD : Long.parseLong((String) obj);
  }

  /**
   * Fetching calendar for the day which is going to be preserved post the deletion
   *
   * @param daysToBeSubtracted no of days to be preserved
   * @return returns days sort term period in Calendar format
   */
  private Calendar getCalendarDay(int daysToBeSubtracted) {
    Calendar calendar = Calendar.getInstance();
    // Subtracting days
    calendar.add(Calendar.DATE, daysToBeSubtracted * -1);
    // Truncating to local midnight makes the cutoff whole days, independent of the time of day the
    // task runs. A period of 0 gives midnight today.
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar;
  }
  
}
