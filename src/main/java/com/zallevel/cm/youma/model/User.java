/*
 * User is an ORMLite row of the "user" table with four string columns: phone number, username,
 * gender and city. Lombok generates the accessors, toString and an equals/hashCode over these four
 * fields only, ignoring anything declared in ActivatedBean.
 */
package com.zallevel.cm.youma.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zallevel.cm.youma.log.Logger;
import com.zallevel.cm.youma.model.utils.ActivatedBean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@DatabaseTable(tableName = User.TABLE_NAME)
@NoArgsConstructor
@AllArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class User extends ActivatedBean {
    private static final Logger LOGGER = Logger.getLogger(User.class);

    public static final String TABLE_NAME = "user";
    public static final String PHONE_NUMBER_COLUMN = "phoneNumber";
    public static final String USERNAME_COLUMN = "username";
    public static final String GENDER_COLUMN = "gender";
    public static final String CITY_COLUMN = "city";

    /**
     * None of the columns sets canBeNull, so any of the four may be stored as null.
     */
    @DatabaseField(columnName = PHONE_NUMBER_COLUMN, dataType = DataType.STRING)
    private String phoneNumber;

    @DatabaseField(columnName = USERNAME_COLUMN, dataType = DataType.STRING)
    private String username;

    @DatabaseField(columnName = GENDER_COLUMN, dataType = DataType.STRING)
    private String gender;

    @DatabaseField(columnName = CITY_COLUMN, dataType = DataType.STRING)
    private String city;
}
