CREATE TABLE property (
    code VARCHAR NOT NULL PRIMARY KEY,
    value VARCHAR
);

CREATE SEQUENCE seq;

CREATE TABLE member (
    member_id BIGINT NOT NULL PRIMARY KEY,
    username VARCHAR,
    member_number_hash VARCHAR
);

CREATE TABLE mail (
    mail_id BIGINT NOT NULL PRIMARY KEY,
    member_id BIGINT NOT NULL REFERENCES member (member_id),
    trnuid VARCHAR,
    fmtdtcreated VARCHAR,
    dtdtcreated BIGINT,
    mail_from VARCHAR,
    mail_to VARCHAR,
    subject VARCHAR,
    body VARCHAR,
    incimages BOOLEAN,
    usehtml BOOLEAN,
    read BOOLEAN,
    deleted BOOLEAN
);
