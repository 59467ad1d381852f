/*
 * Holds string constants for a Rowsets XML format and nothing else: namespace declarations with
 * their schema URIs, element and attribute names, placeholder texts for absent values, XPath
 * expressions and column names. The class has no methods or state. Each field is a compile-time
 * constant, and Java inlines such values into the classes that read them, so changing one means
 * recompiling those classes too. The XPath strings spell out the same element names as the tag
 * constants instead of building on them, so a change to one must be copied by hand to the other.
 */
package com.alrotix.commons.xml;

/**
 * Constants to be used in XML parsing
 */
public class XmlConstants {

    /**
     * Paired with XSD_TYPE_URI below: the attribute name declares the xsd prefix and the URI is
     * the value it is bound to; XSI_TYPE_ATTRIBUTE and XSI_TYPE_URI form the same pair for the xsi
     * prefix.
     */
    public static final String XSD_TYPE_ATTRIBUTE = "xmlns:xsd";
    public static final String XSI_TYPE_ATTRIBUTE = "xmlns:xsi";
    public static final String XSD_TYPE_URI = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI_TYPE_URI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String DATATYPE_ATTRIBUTE = "type";
    /**
     * A java.text.DecimalFormat pattern: the 0 keeps at least one integer digit and the twelve #
     * signs allow up to twelve fraction digits with trailing zeros dropped, so 2.50 gives "2.5",
     * 3.0 gives "3" and 0.25 gives "0.25".
     */
    public static final String MAX_DECIMAL_FORMAT = "0.############";

    /**
     * XML tags
     */
    public static final String ROWSETS_TAG = "Rowsets";
    public static final String DATE_CREATED_ATTRIBUTE = "DateCreated";
    public static final String VERSION_ATTRIBUTE = "Version";
    public static final String STARTDATE_ATTRIBUTE = "StartDate";
    public static final String ENDDATE_ATTRIBUTE = "EndDate";
    public static final String ROWSET_TAG = "Rowset";
    public static final String ROW_TAG = "Row";
    public static final String COLUMNS_TAG = "Columns";
    public static final String COLUMN_TAG = "Column";
    public static final String COLUMN_NAME_ATTRIBUTE = "Name";
    public static final String COLUMN_SOURCECOLUMN_ATTRIBUTE = "SourceColumn";
    public static final String COLUMN_MINRANGE_ATTRIBUTE = "MinRange";
    public static final String COLUMN_MAXRANGE_ATTRIBUTE = "MaxRange";
    public static final String COLUMN_DESCRIPTION_ATTRIBUTE = "Description";
    public static final String COLUMN_SQLDATATYPE_ATTRIBUTE = "SQLDataType";
    public static final String FATALERROR_TAG = "FatalError";
    public static final String MESSAGES_TAG = "Messages";
    public static final String MESSAGE_TAG = "Message";
    public static final String FATALERROR_TAG_STATE_EXCEPTION_ATTRIBUTE = "StateException";

    /**
     * Specific XML values
     */
    public static final String NULL_STRING_VALUE = "---";
    /**
     * Each kind of value has its own placeholder text, with the string one declared just above, so
     * a test for a missing value must compare against the constant that matches the column's type.
     */
    public static final String NULL_NUMERIC_VALUE = "NA";
    public static final String NULL_DATETIME_VALUE = "TimeUnavailable";

    /**
     * XPaths
     */
    public static final String FATAL_ERROR_XPATH = "/Rowsets/FatalError";
    /**
     * These paths start at the document root, so they match only when Rowsets is the root element.
     */
    public static final String MESSAGES_XPATH = "/Rowsets/Messages/Message";
    /**
     * An XPath step matches every child of that name, so this selects the rows of all Rowset
     * elements together, not only the first.
     */
    public static final String ALL_ROWS_XPATH = "/Rowsets/Rowset/Row";
    public static final String ALL_COLUMNS_XPATH = "/Rowsets/Rowset/Columns/Column";

    //export query results
    public static final String FOLDER_NAME_COLUMN = "FolderName";
    public static final String PARENT_FOLDER_NAME_COLUMN = "ParentFolderName";
    public static final String FOLDER_PATH_COLUMN = "Path";
    public static final String PARENT_FOLDER_PATH_COLUMN = "ParentPath";
    public static final String PREFIX = "Prefix";

    public static final String REQUEST_ID = "RequestID";
    public static final String STATUS = "Status";
    
    //Column extraction

    public static final String SCNAME_COLUMN = "ScName";
    public static final String DCNAME_COLUMN = "DcName";
    public static final String DCVENDORNAME_COLUMN = "DcVendorName";
    public static final String NWDI_AVAILABLE_COLUMN = "NWDIAvailable";
    public static final String USER_LOGGED_IN_COLUMN = "UserLoggedIn";
    public static final String ACTIVATION_VIEW_COLUMN = "ActivationView";
    public static final String EXTENDED_HELP_COLUMN = "ExtendedHelpView";
    
    public static final String VERSION_ID = "VersionID";
    public static final String USERNAME = "Username";
    public static final String CHECKIN_DATE = "CheckinDate";
    public static final String ACTIVITY_DESCRIPTION = "ActivityDescription";
    public static final String ACTIVITY_NAME = "ActivityName";
    
    public static final String PASSWORD = "Password";
    public static final String AUTOLOGIN = "AutoLogin";
    
    public static final String CREDENTIALS = "Credentials";
    public static final String AUTHENTICATION = "Authentication";
    
    public static final String BUILD_REQUEST_ID = "BuildRequestID";
    public static final String BUILD_STATUS = "BuildStatus";
    public static final String BUILD_REQUESTS = "BuildRequests";
    public static final String BUILD_REQUEST = "BuildRequest";
    
    /**
     * characters escaped in an xml document
     */
    public static final String XMLREPLACE_LIST = "^: $[]|%@#&/\\,()=;+'<>?!*`~{}";
}
