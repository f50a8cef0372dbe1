/*
 * Fills and queries the ExcludedDate table. populateExcludedDates walks a built-in list of
 * entries, each a two-letter country code followed by a dd/MM/yyyy date. It keeps the entries
 * matching the requested country, parses each date and inserts one row per entry. isNotExcluded
 * then asks whether a row exists whose country matches the given code and whose date equals the
 * given Date, and returns true when none does. The table must exist before either method runs. The
 * inserting method only adds rows and never removes earlier ones.
 */
package com.mitavik.core.database;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Integer id type is only a generic parameter here: ExcludedDate declares no id field, so the
 * lookups in this class go through query builders rather than by id.
 */
public class ExcludedDateDao extends BaseDaoImpl<ExcludedDate, Integer> {
    protected ExcludedDateDao(final ConnectionSource connectionSource) throws SQLException {

        super(connectionSource, ExcludedDate.class);
     }


    /**
     * Populates the ExcludedDate table with the built-in dates for the given country,
     * or for all countries if no country code is given.
     * Each entry is a two-letter country code followed by a dd/MM/yyyy date.
     */

    public void populateExcludedDates( String country) throws SQLException {

        // Entries are inserted in list order. They are not grouped by country or year, so the
        // country filter below has to scan the whole list.
        String[] excludeDates = {"TR02/01/2014",
               "SE01/01/2014",
               "SE01/05/2014",
               "SE29/05/2014",
               "SE06/06/2014",
               "SE20/06/2014",
               "SE24/12/2014",
               "SE25/12/2014",
               "SE26/12/2014",
               "SE31/12/2014",
               "LE01/01/2014",
               "SP01/01/2014",
               "SP01/01/2014",
               "PT01/01/2014",
               "IE01/01/2014",
               "IE17/03/2014",
               "IE21/04/2014",
               "IE05/05/2014",
               "IE02/06/2014",
               "IE04/08/2014",
               "IE27/10/2014",
               "IE25/12/2014",
               "IE26/12/2014",
               "BE01/01/2014",
               "BE21/04/2014",
               "BE01/05/2014",
               "BE29/05/2014",
               "BE09/06/2014",
               "BE21/07/2014",
               "BE15/08/2014",
               "BE01/11/2014",
               "BE11/11/2014",
               "BE25/12/2014",
               "LU01/01/2014",
               "LU21/04/2014",
               "LU01/05/2014",
               "LU29/05/2014",
               "LU09/06/2014",
               "LU23/06/2014",
               "LU15/08/2014",
               "LU01/11/2014",
               "LU25/12/2014",
               "LU26/12/2014",
               "NO17/04/2014",
               "NO18/04/2014",
               "NO21/04/2014",
               "NO01/05/2014",
               "NO17/05/2014",
               "NO29/05/2014",
               "NO09/06/2014",
               "NO25/12/2014",
               "NO26/12/2014",
               "ES25/12/2014",
               "ES01/01/2015",
               "IT01/01/2014",
               "IT06/01/2014",
               "IT20/04/2014",
               "IT21/04/2014",
               "IT25/04/2014",
               "IT01/05/2014",
               "IT02/06/2014",
               "IT15/08/2014",
               "IT01/11/2014",
               "IT08/12/2014",
               "IT25/12/2014",
               "IT26/12/2014",
               "IT01/01/2015",
               "IT06/01/2015",
               "GR01/01/2014",
               "GR06/01/2014",
               "GR03/03/2014",
               "GR25/03/2014",
               "GR18/04/2014",
               "GR21/04/2014",
               "GR01/05/2014",
               "GR09/06/2014",
               "GR15/08/2014",
               "GR28/10/2014",
               "GR25/12/2014",
               "GR26/12/2014",
               "PT01/01/2015",
               "PT25/12/2015",
               "PT01/01/2016",
               "DK13/04/2014",
               "DK17/04/2014",
               "DK18/04/2014",
               "DK21/04/2014",
               "DK16/05/2014",
               "DK05/06/2014",
               "DK08/06/2014",
               "DK09/06/2014",
               "DK24/12/2014",
               "DK25/12/2014",
               "DK26/12/2014",
               "DK31/12/2014",
               "DK01/01/2015",
               "NL18/04/2014",
               "NL21/04/2014",
               "NL26/04/2014",
               "NL05/05/2014",
               "NL29/05/2014",
               "NL09/06/2014",
               "NL25/12/2014",
               "NL26/12/2014",
               "NL01/01/2015",
               "NL03/04/2015",
               "NL06/04/2015",
               "NL27/04/2015",
               "NL05/05/2015",
               "NL14/05/2015",
               "NL25/05/2015",
               "NL25/12/2015",
               "NL26/12/2015",
               "NL01/01/2016",
               "NL25/03/2016",
               "NL27/04/2016",
               "NL05/05/2016",
               "NL16/05/2016",
               "NL26/12/2016",
               "NL31/12/2016",
               "DE18/04/2014",
               "DE21/04/2014",
               "DE29/05/2014",
               "DE09/06/2014",
               "DE03/10/2014",
               "DE25/12/2014",
               "DE26/12/2014",
               "FR21/04/2014",
               "FR01/05/2014",
               "FR08/05/2014",
               "FR29/05/2014",
               "FR09/06/2014",
               "FR14/07/2014",
               "FR15/08/2014",
               "FR01/11/2014",
               "FR11/11/2014",
               "FR25/12/2014",
               "FR01/01/2015",
               "BE01/01/2015",
               "BE06/04/2015",
               "BE01/05/2015",
               "BE14/05/2015",
               "BE25/05/2015",
               "BE21/07/2015",
               "BE15/08/2015",
               "BE01/11/2015",
               "BE11/11/2015",
               "BE25/12/2015",
               "BE01/01/2016",
               "LU01/01/2015",
               "LU06/04/2015",
               "LU01/05/2015",
               "LU14/05/2015",
               "LU25/05/2015",
               "LU23/06/2015",
               "LU15/08/2015",
               "LU01/11/2015",
               "LU25/12/2015",
               "LU26/12/2015",
               "LU01/01/2016",
               "SE01/01/2015",
               "SE06/01/2015",
               "SE03/04/2015",
               "SE06/04/2015",
               "SE01/05/2015",
               "SE14/05/2015",
               "SE19/06/2015",
               "SE24/12/2015",
               "SE25/12/2015",
               "SE31/12/2015",
               "SE01/01/2016",
               "SE06/01/2016",
               "NO01/01/2015",
               "NO29/03/2015",
               "NO02/04/2015",
               "NO03/04/2015",
               "NO05/04/2015",
               "NO06/04/2015",
               "NO01/05/2015",
               "NO14/05/2015",
               "NO17/05/2015",
               "NO24/05/2015",
               "NO25/05/2015",
               "NO25/12/2015",
               "NO26/12/2015",
               "NO01/01/2016",
               "NO20/03/2016",
               "NO24/03/2016",
               "NO25/03/2016",
               "NO27/03/2016",
               "NO28/03/2016",
               "NO01/05/2016",
               "NO05/05/2016",
               "NO15/05/2016",
               "NO16/05/2016",
               "NO17/05/2016",
               "NO25/12/2016",
               "NO26/12/2016",
               "IT01/01/2015",
               "IT06/01/2015",
               "IT06/04/2015",
               "IT25/04/2015",
               "IT01/05/2015",
               "IT02/06/2015",
               "IT15/08/2015",
               "IT08/12/2015",
               "IT25/12/2015",
               "IT26/12/2015",
               "IT01/01/2016",
               "IT06/01/2016",
               "GR01/01/2015",
               "GR03/04/2015",
               "GR06/04/2015",
               "GR01/05/2015",
               "GR14/05/2015",
               "GR25/05/2015",
               "GR03/10/2015",
               "GR25/12/2015",
               "GR26/12/2015",
               "FR01/01/2015",
               "FR06/04/2015",
               "FR01/05/2015",
               "FR08/05/2015",
               "FR14/05/2015",
               "FR14/07/2015",
               "FR15/08/2015",
               "FR11/11/2015",
               "FR25/12/2015",
               "FR01/01/2016",
               "HU01/01/2015",
               "HU02/01/2015",
               "HU06/04/2015",
               "HU01/05/2015",
               "HU25/05/2015",
               "HU20/08/2015",
               "HU21/08/2015",
               "HU23/10/2015",
               "HU24/12/2015",
               "HU25/12/2015",
               "HU26/12/2015",
               "HU01/01/2016",
               "HU02/01/2016",

        };

        // Parses day first, then month, then a four-digit year, in the device's default time zone.
        // Each stored Date is therefore local midnight of that day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

        for( String aDate: excludeDates) {
            Date aExcludeDate = null;
            // The first two characters are the country code. For example, an entry "XX05/06/2014"
            // yields "XX" here and "05/06/2014" after the cut below. An entry shorter than two
            // characters would make substring throw.
            String countryCode = aDate.substring(0,2);

            // A null, empty or one-character country keeps every entry. Otherwise the match
            // ignores case, so "se" keeps entries coded "SE", while a three-character code such as
            // "ABC" equals no prefix and inserts no rows.
            if (country != null && country.length() >= 2 && !country.equalsIgnoreCase(countryCode)) {
                continue;
            }
            // Make the string a just a date
            aDate = aDate.substring(2);

            try {
                // The formatter is lenient by default, so an out-of-range day or month rolls over
                // into a later date instead of raising ParseException. For example, "32/01/2014"
                // becomes 1 February. Only text that does not fit the pattern reaches the catch.
                aExcludeDate = simpleDateFormat.parse(aDate);
            } catch (ParseException e) {
                // A bad entry is logged and skipped, so one malformed string does not stop the
                // inserts after it.
                Log.e("ExcludedDataDao", e.getMessage());
                continue;
            }
            // The stored code is the entry's own upper-case prefix, not the caller's argument.
            // Rows therefore keep the list's spelling even when the filter matched with a
            // different case.
            ExcludedDate excludedDate = new ExcludedDate( countryCode, aExcludeDate);
            // Each create is a separate insert. A SQLException here leaves the loop and reaches
            // the caller, and this method does not remove the rows already inserted.
            create(excludedDate);
            Log.i("ExcludedDataDao", "Added exclude date:" + aDate);
        }
    }

    /**
     * Returns true when no row matches both the country and the date. It also returns true when
     * the query fails, because the empty list set up below is then left in place, so a caller
     * cannot tell a failed lookup from a date with no row.
     */
    public boolean isNotExcluded(String countryCode, Date date){
        List<ExcludedDate> result = new ArrayList<ExcludedDate>();
        QueryBuilder<ExcludedDate, Integer> queryBuilder = queryBuilder();
        try {
            // like treats the code as a LIKE pattern, so % or _ in it act as wildcards, and SQLite
            // compares ASCII letters without regard to case. The date uses equality, so a Date
            // carrying a time of day other than the stored local midnight finds no row.
            queryBuilder.where()
                    .like("country", countryCode)
                    .and()
                    .eq("date", date);

            PreparedQuery<ExcludedDate> preparedQuery = queryBuilder.prepare();
            result = query(preparedQuery);
        }catch (SQLException e) {
            e.printStackTrace();
        }
        if(result.isEmpty()){
            return true;
        }else{
            return false;
        }
    }
}
